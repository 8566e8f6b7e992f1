/*
 * A generic callback with a single method; T is whatever the finished request hands back.
 */
package com.talnodex.games.util;

/**
 * Called when a request, such as a dialog the player answers, has completed.
 */
public interface RequestCompletionListener<T> {
	void requestComplete(T object);
}
