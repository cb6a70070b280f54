package com.bytedance.bdtracker;

import java.util.concurrent.Executor;

/**
 * Continuation that passes the antecedent on to av.c with the stored task, callback and executor,
 * and returns null.
 */
final class ExecutorCallback implements bd {
	private be task;
	private bd callback;
	private Executor executor;

	ExecutorCallback(be task, bd callback,
			Executor executor) {
		this.task = task;
		this.callback = callback;
		this.executor = executor;
	}

	@Override
	public Object a(av antecedent) {
		av.c(task, callback, antecedent, executor);
		return null;
	}
}
