package com.bytedance.bdtracker;

import java.util.concurrent.Executor;

/**
 * Continuation that passes the antecedent on to Dispatcher.runContinuation with the stored task,
 * callback and executor, and returns null.
 */
final class ExecutorCallback implements Continuation {
	private TaskCompletionSource task;
	private Continuation callback;
	private Executor executor;

	ExecutorCallback(TaskCompletionSource task, Continuation callback,
			Executor executor) {
		this.task = task;
		this.callback = callback;
		this.executor = executor;
	}

	@Override
	public Object continueWith(Dispatcher antecedent) {
		Dispatcher.runContinuation(task, callback, antecedent, executor);
		return null;
	}
}
