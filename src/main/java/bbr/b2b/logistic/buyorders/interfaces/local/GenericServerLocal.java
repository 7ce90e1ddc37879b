/*
 * Shared contract of the local data views in this package, each typed on one W class. Every view
 * extends it, and most add a named add or update method for their own class. Reads return either a
 * List or an array of T, depending on the method.
 */
package bbr.b2b.logistic.buyorders.interfaces.local;

import bbr.b2b.common.adtclasses.classes.PropertyInfoDTO;
import bbr.b2b.common.adtclasses.exceptions.AccessDeniedException;
import bbr.b2b.common.adtclasses.exceptions.NotFoundException;
import bbr.b2b.common.adtclasses.exceptions.OperationFailedException;

import java.util.List;

/**
 * Operations that every server view offers on its W class. A single-result lookup that finds
 * nothing throws OperationFailedException, as OrderManager expects; getById gives null.
 */
public interface GenericServerLocal<T> {

	List<T> getAll() throws OperationFailedException, NotFoundException;

	T[] getAllAsArray() throws OperationFailedException, NotFoundException;

	T getById(Object id) throws OperationFailedException, NotFoundException;

	T getByPropertyAsSingleResult(String property, Object value) throws OperationFailedException, NotFoundException;

	T[] getByPropertyAsArray(String property, Object value) throws OperationFailedException, NotFoundException;

	/**
	 * SOAManager passes two PropertyInfoDTO conditions here, each built from a property path, a
	 * parameter name and a value, to fetch the files of one type in one state.
	 */
	List<T> getByProperties(PropertyInfoDTO[] properties) throws OperationFailedException, NotFoundException;

	int deleteByProperty(String property, Object value) throws OperationFailedException, NotFoundException;

	T addIdentifiable(T element) throws AccessDeniedException, OperationFailedException, NotFoundException;

	/**
	 * SOAManager calls this after changing a loaded record's state.
	 */
	T updateIdentifiable(T element) throws AccessDeniedException, OperationFailedException, NotFoundException;

	void flush() throws AccessDeniedException, OperationFailedException, NotFoundException;
}
