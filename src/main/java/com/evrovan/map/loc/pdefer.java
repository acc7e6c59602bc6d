package com.evrovan.map.loc;

import java.util.LinkedList;
import java.util.List;

class pdefer {
	private enum State {pending, resolved, rejected}

	interface DeferListener<M> {

		/**
		 * 解决/拒绝行为调用。
		 *
		 */
		void onFinish(M object);
	}

			static class Deferred<E, F> {

				private State state;

				private List<DeferListener<E>> doneLs;
				private List<DeferListener<F>> failLs;

				private E doneObj;
				private F failObj;

				public Deferred() {
					this.state = State.pending;
					this.doneLs = new LinkedList<DeferListener<E>>();
					this.failLs = new LinkedList<DeferListener<F>>();
					this.doneObj = null;
					this.failObj = null;
				}

				/**
				 * 如果defer是已完成，无论fail，还是done，都返回true。<br/>
				 * 只有pending状态返回false
				 *
				 * @return 是否已完成
				 */
				synchronized public boolean isFinished() {
					return state == State.rejected || state == State.resolved;
				}

				/**
				 * 是否已成功完成
				 */
				synchronized public boolean isResolved() {
					return state == State.resolved;
				}

				/**
				 * 是否已失败完成
				 */
				synchronized public boolean isRejected() {
					return state == State.rejected;
				}

				synchronized public E getDoneObj() {
					return doneObj;
				}

				synchronized public F getFailObj() {
					return failObj;
				}

				/**
				 * 当return时调用 （如果已经return，立即回调）
				 *
				 */
				synchronized public Deferred<E, F> done(DeferListener<E> doneListener) {
					if (isResolved()) {
						doneListener.onFinish(doneObj);
					} else if (!isRejected()) {
						doneLs.add(doneListener);
					}
					return this;
				}

				/**
				 * 当throw时调用 （如果已经throw，立即回调）
				 */
				synchronized public Deferred<E, F> fail(DeferListener<F> failListener) {
					if (isRejected()) {
						failListener.onFinish(failObj);
					} else if (!isResolved()) {
						failLs.add(failListener);
					}
					return this;
				}

				/**
				 * 当done和fail一起指定时
				 */
				synchronized public Deferred<E, F> then(DeferListener<E> doneListener, DeferListener<F> failListener) {
					return done(doneListener).fail(failListener);
				}

				/**
				 * 完成这个defer，调用所有之前的done方法
				 */
				synchronized public Deferred<E, F> resolve(E doneObj) {
					if (isFinished()) {
						return this;
					}

					this.doneObj = doneObj;
					this.state = State.resolved;
					for (DeferListener<E> listener : doneLs) {
						listener.onFinish(doneObj);
					}
					doneLs.clear();
					return this;
				}

				/**
				 * 拒绝这个defer，调用所有之前的fail方法
				 */
				synchronized public Deferred<E, F> reject(F failObj) {
					if (isFinished()) {
						return this;
					}

					this.failObj = failObj;
					this.state = State.rejected;
					for (DeferListener<F> listener : failLs) {
						listener.onFinish(failObj);
					}
					failLs.clear();
					return this;
				}

			}

			static class DeferredB<E> {

				private State state;

				private List<DeferListener<E>> doneLs;

				private E doneObj;

				public DeferredB() {
					this.state = State.pending;
					this.doneLs = new LinkedList<DeferListener<E>>();
					this.doneObj = null;
				}

				/**
				 * 是否已成功完成
				 */
				synchronized public boolean isResolved() {
					return state == State.resolved;
				}

				synchronized public E getDoneObj() {
					return doneObj;
				}

				synchronized public DeferredB<E> done(DeferListener<E> doneListener) {
					if (isResolved()) {
						doneListener.onFinish(doneObj);
					} else {
						doneLs.add(doneListener);
					}
					return this;
				}

				/**
				 * 完成这个defer，调用所有之前的done方法
				 */
				synchronized public DeferredB<E> resolve(E doneObj) {
					if (isResolved()) {
						return this;
					}

					this.doneObj = doneObj;
					this.state = State.resolved;
					for (DeferListener<E> listener : doneLs) {
						listener.onFinish(doneObj);
					}
					doneLs.clear();
					return this;
				}
			}

			/**
			 * 创建一个defer，保证当前可用，以及链式调用成功随时可用
			 */
			static class DeferProvider<E, F> {

				protected Deferred<E, F> defer;
				private DeferListener<E> doneOnce;
				private DeferListener<F> failOnce;

				public DeferProvider() {
				}

				public DeferProvider(DeferListener<E> doneOnce, DeferListener<F> failOnce) {
					this.doneOnce = doneOnce;
					this.failOnce = failOnce;
				}

				protected Deferred<E, F> instanceNewDefer() {
					Deferred<E, F> res = new Deferred<E, F>();
					if (doneOnce != null) {
						res.done(doneOnce);
					}
					if (failOnce != null) {
						res.fail(failOnce);
					}
					return res;
				}

				public synchronized Deferred<E, F> getDefer() {
					if (defer != null) {
						return defer;
					}
					defer = instanceNewDefer();
					return defer;
				}

				public synchronized Deferred<E, F> refreshDefer(boolean force) {
					if (defer == null || defer.isFinished()) {
						defer = instanceNewDefer();
					}
					return defer;
				}
			}

			static class DeferProviderUseCache<E, F> extends DeferProvider<E, F> {
				private final long expire;
				long finishTime;

				private DeferListener<E> doneListener = new DeferListener<E>() {
					@Override
					public void onFinish(E object) {
						finishTime = putil.BaseUtil.clock();
					}
				};
				private DeferListener<F> failListener = new DeferListener<F>() {
					@Override
					public void onFinish(F object) {
						finishTime = 0;
					}
				};

				public DeferProviderUseCache(long expire) {
					this.expire = expire;
				}

				public DeferProviderUseCache(DeferListener<E> doneListener, DeferListener<F> failListener, long expire) {
					super(doneListener, failListener);
					this.expire = expire;
				}

				@Override
				public synchronized Deferred<E, F> getDefer() {
					if (defer != null) {
						return defer;
					}
					defer = instanceNewDefer().then(doneListener, failListener);
					return defer;
				}

				@Override
				public synchronized Deferred<E, F> refreshDefer(boolean strict) {
					if (strict) {
						if (defer == null || defer.isFinished()) {
							defer = instanceNewDefer().then(doneListener, failListener);
						}

					} else {
						// 已完成且未过期时沿用上次的结果
						if (defer == null || (defer.isFinished() && (putil.BaseUtil.clock() - finishTime > (expire)))) {
							defer = instanceNewDefer().then(doneListener, failListener);
						} else if (defer.isFinished()) {
							putil.LogUtil.log("\u02b9\ufffd\ufffd\ufffd\ufffd\ufffd\u043d\ufffd\ufffd");
						}
					}
					return defer;
				}
			}
}
