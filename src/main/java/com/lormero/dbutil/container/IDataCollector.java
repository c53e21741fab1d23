/*
 * Contract with one method, collect, which takes another IDataCollector as its argument.
 */
package com.lormero.dbutil.container;

public interface IDataCollector {
	void collect(IDataCollector collector);
}
