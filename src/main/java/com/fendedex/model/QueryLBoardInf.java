package com.fendedex.model;

/**
 * One query gets two answers, the cached one and then the server's.
 */
public interface QueryLBoardInf {
	/** The last saved reply of the same query, before the server answers. */
	void cacheCallback(LBoardStatus status);

	/** The server's reply; null when the query failed. */
	void remoteCallback(LBoardStatus status);
}
