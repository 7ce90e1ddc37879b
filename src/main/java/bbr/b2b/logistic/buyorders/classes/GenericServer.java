/*
 * Turns each bean's entity class into JPQL queries built from lists of property equalities, and
 * wraps persist, merge, remove and flush on the entity manager the container injects. Every lookup
 * goes through one query builder that numbers its parameters, and the array variants copy the
 * results into a typed array made by reflection. Writes share the caller's persistence context, so
 * removals and merges reach the database at the next flush or commit, while adds flush at once.
 */
package bbr.b2b.logistic.buyorders.classes;

import bbr.b2b.common.adtclasses.classes.PropertyInfoDTO;
import bbr.b2b.common.adtclasses.exceptions.NotFoundException;
import bbr.b2b.common.adtclasses.exceptions.OperationFailedException;
import bbr.b2b.logistic.buyorders.interfaces.local.GenericServerLocal;

import java.lang.reflect.Array;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.persistence.PersistenceException;
import javax.persistence.TypedQuery;

/**
 * JPA base of the server beans: each bean names its W class, which is also its entity. Property
 * names are the W class's field names.
 */
public abstract class GenericServer<T> implements GenericServerLocal<T> {

	@PersistenceContext(unitName = "RipleyLogistic")
	protected EntityManager em;

	/**
	 * The entity class each subclass constructor passes in. Its simple name is used as the JPQL
	 * entity name, and it types the queries, finds and arrays.
	 */
	private final Class<T> type;

	protected GenericServer(Class<T> type) {
		this.type = type;
	}

	public List<T> getAll() throws OperationFailedException, NotFoundException {
		return query(new PropertyInfoDTO[0]).getResultList();
	}

	public T[] getAllAsArray() throws OperationFailedException, NotFoundException {
		return toArray(getAll());
	}

	/**
	 * Looks up by primary key. JPA's find returns null, not an exception, when no row has that id.
	 */
	public T getById(Object id) throws OperationFailedException, NotFoundException {
		return em.find(type, id);
	}

	/**
	 * The query is capped at one row with no ORDER BY, so when several rows match, any one of them
	 * may come back. No match throws OperationFailedException.
	 */
	public T getByPropertyAsSingleResult(String property, Object value) throws OperationFailedException, NotFoundException {
		List<T> result = byProperty(property, value).setMaxResults(1).getResultList();
		if (result.isEmpty()) {
			throw new OperationFailedException(type.getSimpleName() + " no encontrado: " + property + " = " + value);
		}
		return result.get(0);
	}

	public T[] getByPropertyAsArray(String property, Object value) throws OperationFailedException, NotFoundException {
		return toArray(byProperty(property, value).getResultList());
	}

	public List<T> getByProperties(PropertyInfoDTO[] properties) throws OperationFailedException, NotFoundException {
		return query(properties).getResultList();
	}

	/**
	 * Loads every match and removes each one through the entity manager, so entity-level cascades
	 * apply. Returns how many were removed, or 0 when none match. The rows are deleted at the next
	 * flush or commit.
	 */
	public int deleteByProperty(String property, Object value) throws OperationFailedException, NotFoundException {
		List<T> result = byProperty(property, value).getResultList();
		for (T element : result) {
			em.remove(element);
		}
		return result.size();
	}

	/**
	 * Flushing right after persist makes insert errors appear here instead of at commit. They are
	 * wrapped in OperationFailedException, keeping the original message.
	 */
	public T addIdentifiable(T element) throws OperationFailedException, NotFoundException {
		try {
			em.persist(element);
			em.flush();
			return element;
		} catch (PersistenceException e) {
			throw new OperationFailedException("No se pudo agregar " + type.getSimpleName() + ": " + e.getMessage());
		}
	}

	/**
	 * merge returns a managed copy and leaves the argument detached, so later changes must be made
	 * on the returned object.
	 */
	public T updateIdentifiable(T element) throws OperationFailedException, NotFoundException {
		return em.merge(element);
	}

	public void flush() throws OperationFailedException, NotFoundException {
		em.flush();
	}

	private TypedQuery<T> byProperty(String property, Object value) {
		return query(new PropertyInfoDTO[] { new PropertyInfoDTO(property, property, value) });
	}

	/**
	 * Builds one equality test per property, joined by AND. For properties a and b on ItemW the
	 * JPQL is SELECT e FROM ItemW e WHERE e.a = :p0 AND e.b = :p1. An empty array gives no WHERE
	 * clause, so it matches every row. Property names are placed in the query text, so each must
	 * be a real field of the entity.
	 */
	private TypedQuery<T> query(PropertyInfoDTO[] properties) {
		StringBuilder jpql = new StringBuilder("SELECT e FROM ").append(type.getSimpleName()).append(" e");
		for (int i = 0; i < properties.length; i++) {
			jpql.append(i == 0 ? " WHERE " : " AND ").append("e.").append(properties[i].getParameterName()).append(" = :p").append(i);
		}
		TypedQuery<T> query = em.createQuery(jpql.toString(), type);
		for (int i = 0; i < properties.length; i++) {
			query.setParameter("p" + i, properties[i].getValue());
		}
		return query;
	}

	@SuppressWarnings("unchecked")
	private T[] toArray(List<T> list) {
		// Java cannot create a generic array directly, so reflection makes one of the exact entity
		// class and list size, and toArray fills it in place.
		return list.toArray((T[]) Array.newInstance(type, list.size()));
	}
}
