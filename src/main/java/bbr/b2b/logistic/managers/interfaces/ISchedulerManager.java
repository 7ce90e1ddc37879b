/*
 * Empty interface with no methods, so implementing it adds no operations.
 */
package bbr.b2b.logistic.managers.interfaces;

public interface ISchedulerManager {
}
