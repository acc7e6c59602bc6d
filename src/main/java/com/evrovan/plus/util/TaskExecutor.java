/*
 * Runs submitted Runnables one at a time on one background thread, and creates a new executor if
 * the current one was shut down. SafeTask reports every Throwable from doWork to
 * SogouPlus.onException. It rethrows only the two invalid-format and invalid-app exceptions and
 * swallows the rest.
 */
package com.evrovan.plus.util;

import com.evrovan.plus.SogouPlus;
import com.evrovan.plus.model.InvalidAppException;
import com.evrovan.plus.model.InvalidFormatException;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 任务执行器，负责提供异步调用的机制<br>
 * 
 */
public class TaskExecutor {
	
	private static ExecutorService executor = Executors
			.newSingleThreadExecutor();

	/**
	 * Execute a task on a single background thread
	 * 
	 * @param runnable
	 */
	public static void execute(Runnable runnable) {
		if (executor.isShutdown()) {
			executor = Executors.newSingleThreadExecutor();
		}
		executor.execute(runnable);
	}

	public static abstract class SafeTask implements Runnable {

		@Override
		public void run() {
			try {
				doWork();
			} catch (InvalidFormatException e) {
				SogouPlus.onException(e);
				// Rethrowing out of run ends that task with the exception, but later tasks still
				// run.
				throw e;
			} catch (InvalidAppException e) {
				SogouPlus.onException(e);
				throw e;
			} catch (Throwable e) {
				SogouPlus.onException(e);
			}
		}

		public abstract void doWork();

	}
}
