/*
 * Local EJB view that exposes ISOAManager's contract with no additions.
 */
package bbr.b2b.logistic.managers.interfaces;

import javax.ejb.Local;

@Local 
public interface SOAManagerLocal extends ISOAManager{

}
