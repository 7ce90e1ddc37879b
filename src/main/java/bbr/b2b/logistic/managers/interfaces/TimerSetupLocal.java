/*
 * Empty local EJB interface that declares no operations.
 */
package bbr.b2b.logistic.managers.interfaces;

import javax.ejb.Local;

@Local 
public  interface TimerSetupLocal {
}
