/*
 * Builds the SDK's HTTP exchanges. An exchange names the result class it wants, the business
 * result codes it accepts (201 unless set), a response reader and the tasks that must run before
 * its request. An asynchronous exchange runs SdkInitTask first unless its pre-tasks are cleared,
 * so the SDK is initialised before its first request.
 */
package com.netease.loginapi.http;

import com.netease.loginapi.expose.URSAPI;
import com.netease.loginapi.expose.URSAPIBuilder;
import com.netease.loginapi.impl.task.SdkInitTask;

import java.util.ArrayList;
import java.util.List;

public final class URSHttp {

	private URSHttp() {
	}

	/**
	 * Every exchange built this way starts with SdkInitTask as its first pre-task, added in the
	 * AsyncCommsBuilder constructor.
	 */
	public static AsyncCommsBuilder async(URSAPI api, AsyncHttpComms.AsyncCommsCallback callback) {
		return new AsyncCommsBuilder(api, callback);
	}

	/**
	 * Uses UNKNOWN, whose code is 0, so the callback gets apiCode 0.
	 */
	public static AsyncCommsBuilder async(AsyncHttpComms.AsyncCommsCallback callback) {
		return async(URSAPI.UNKNOWN, callback);
	}

	public static SyncCommsBuilder sync() {
		return new SyncCommsBuilder();
	}

	/**
	 * The self type B lets each setter return the concrete builder, so chained calls keep access
	 * to subclass methods such as setURSAPIBuilder.
	 */
	public abstract static class HttpCommsBuilder<B extends HttpCommsBuilder<B, C>, C> {
		private int[] acceptCode = {201};
		private ResponseReader responseReader = new DefaultResponseReader();
		private Object tag;
		private final List<HttpTask> pretasks = new ArrayList<HttpTask>();
		private Class<?> resultClass;

		@SuppressWarnings("unchecked")
		private B self() {
			return (B) this;
		}

		/**
		 * Replaces the default {201} rather than adding to it, and the array is stored as given;
		 * to accept 200 and 201, pass both.
		 */
		public B setAcceptCode(int... codes) {
			this.acceptCode = codes;
			return self();
		}

		public int[] getAcceptCode() {
			return acceptCode;
		}

		public B setResponseReader(ResponseReader reader) {
			this.responseReader = reader;
			return self();
		}

		public ResponseReader getResponseReader() {
			return responseReader;
		}

		public B setTag(Object tag) {
			this.tag = tag;
			return self();
		}

		public Object getTag() {
			return tag;
		}

		public B addPretask(HttpTask task) {
			pretasks.add(task);
			return self();
		}

		/**
		 * This also removes the SdkInitTask added by the async constructor.
		 */
		public B clearPretasks() {
			pretasks.clear();
			return self();
		}

		List<HttpTask> getPretasks() {
			return pretasks;
		}

		/**
		 * want must come last, because it ends the chain by building. The built comms keeps this
		 * builder, so setters called afterwards still change the exchange.
		 */
		public C want(Class<?> resultClass) {
			this.resultClass = resultClass;
			return build();
		}

		public Class<?> getResultClass() {
			return resultClass;
		}

		protected abstract C build();
	}

	public static class AsyncCommsBuilder extends HttpCommsBuilder<AsyncCommsBuilder, AsyncHttpComms> {
		private final URSAPI api;
		private final AsyncHttpComms.AsyncCommsCallback callback;
		private URSAPIBuilder ursapiBuilder;

		AsyncCommsBuilder(URSAPI api, AsyncHttpComms.AsyncCommsCallback callback) {
			this.api = api;
			this.callback = callback;
			// The task is added during construction, so it is at index 0 ahead of any addPretask
			// call.
			addPretask(new SdkInitTask());
		}

		public AsyncCommsBuilder setURSAPIBuilder(URSAPIBuilder builder) {
			this.ursapiBuilder = builder;
			return this;
		}

		public URSAPIBuilder getURSAPIBuilder() {
			return ursapiBuilder;
		}

		URSAPI getApi() {
			return api;
		}

		AsyncHttpComms.AsyncCommsCallback getCallback() {
			return callback;
		}

		@Override
		protected AsyncHttpComms build() {
			return new AsyncHttpComms(this);
		}
	}

	/**
	 * Sync exchanges start with no pre-tasks.
	 */
	public static class SyncCommsBuilder extends HttpCommsBuilder<SyncCommsBuilder, SyncHttpComms> {
		@Override
		protected SyncHttpComms build() {
			return new SyncHttpComms(this);
		}
	}
}
