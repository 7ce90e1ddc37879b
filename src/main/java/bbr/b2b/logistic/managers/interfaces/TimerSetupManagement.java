/*
 * Four-step lifecycle contract in which create and start may throw checked exceptions, while stop
 * and destroy declare none.
 */
package bbr.b2b.logistic.managers.interfaces;

public  interface TimerSetupManagement {

    /**
     * @throws Exception
     */
    void create() throws Exception ;
	
	/**
	 * @throws Exception
	 */
	void start() throws Exception ;

	void stop() ;

	void destroy() ;
}
