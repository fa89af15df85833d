/*
 * Routes string-typed events between app components: requests go to registered request receivers
 * and service classes, and results go to subscribed result receivers. Every static entry point
 * reads the single instance set by initInstance, whose constructor scans annotated methods up
 * front. sendRequest runs each matching receiver method on a pooled or numbered handler thread, or
 * starts a service with the event as an intent extra. sendResult posts the event to each
 * subscriber's handler, so its method runs on that subscriber's looper thread.
 */
package com.ixrazo.core;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Parcelable;
import android.util.SparseArray;

import com.ixrazo.core.utils.LoggerUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

@TargetApi(3)
public final class Bus {

	protected static final String EVENT_FOR_SERVICE = "_event_for_service";
	protected static final String TAG = "Bus";

	private final ExecutorService mExecutorService = Executors.newCachedThreadPool();
	private final BusRequestReceiver[] mRequestList;
	private final Class<? extends BusResultService>[] mServices;
	private Context mContext;
	/**
	 * Replaced, never mutated, by subscribe and unSubscribe, so sendResult can iterate it without
	 * holding the lock.
	 */
	private List<ResultHandler> mResultHandlers;
	/**
	 * Maps each subscriber to its ResultHandler; a key already present makes subscribe return
	 * without adding a second handler.
	 */
	private final HashMap<BusResultReceiver, Handler> mHandlerMap;
	private static volatile Bus sInstance;
	private final LoggerUtil mLoggerUtil;
	/**
	 * Handlers created on first use and keyed by thread id, each backed by its own HandlerThread
	 * and kept for the life of the instance.
	 */
	private SparseArray<Handler> mHandlers;

	private Bus(final Context context, final LoggerUtil loggerUtil, final List<BusRequestReceiver> requestList,
			final Class<? extends BusResultService>[] services) {
		mContext = context;
		mServices = services;
		mLoggerUtil = loggerUtil;
		mHandlerMap = new HashMap<BusResultReceiver, Handler>();
		mResultHandlers = new ArrayList<ResultHandler>();
		mHandlers = new SparseArray<Handler>();
		// A null list yields an empty receiver array. Each receiver's class and each service class
		// is scanned here, so later dispatch only does map lookups.
		mRequestList = new BusRequestReceiver[requestList == null ? 0 : requestList.size()];
		for (int i = 0; i < mRequestList.length; i++) {
			mRequestList[i] = requestList.get(i);
			BusAnnotationProcessor.processCacheRequest(requestList.get(i));
		}
		for (Class<? extends BusResultService> service : mServices) {
			BusAnnotationProcessor.processCacheRequestClass(service);
		}
	}

	/**
	 * Must run before any other static method, since they all dereference sInstance; calling it
	 * again replaces the instance and drops existing subscriptions.
	 */
	public static final void initInstance(final Context context, final LoggerUtil loggerUtil,
			final List<BusRequestReceiver> requestList, final Class<? extends BusResultService>[] services) {
		sInstance = new Bus(context, loggerUtil, requestList, services);
	}

	public static Context getApplicationContext() {
		return sInstance.mContext;
	}

	/**
	 * ResultHandler is built without a Looper, so it binds to the calling thread's looper:
	 * subscribe must be called from a looper thread, and results are delivered on that thread.
	 */
	public static synchronized void subscribe(BusResultReceiver target) {
		final Bus bus = sInstance;
		if (bus.mHandlerMap.containsKey(target)) {
			return;
		}
		BusAnnotationProcessor.processCacheResult(target);
		ResultHandler handler = new ResultHandler(target);
		bus.mHandlerMap.put(target, handler);
		ArrayList<ResultHandler> list = new ArrayList<ResultHandler>(bus.mResultHandlers);
		list.add(handler);
		bus.mResultHandlers = list;
	}

	public static synchronized void unSubscribe(BusResultReceiver target) {
		final Bus bus = sInstance;
		ArrayList<ResultHandler> list = new ArrayList<ResultHandler>(bus.mResultHandlers);
		// For a target that was never subscribed, get returns null and removing null from the list
		// changes nothing.
		list.remove(bus.mHandlerMap.get(target));
		bus.mHandlerMap.remove(target);
		bus.mResultHandlers = list;
	}

	public static void sendResult(final BusEvent event) {
		// The clone, not the caller's object, is delivered, and all matching subscribers share
		// that one clone.
		final BusEvent result = event.clone();
		final Bus bus = sInstance;
		if ((bus.mLoggerUtil != null) && bus.mLoggerUtil.isLogEnabled() && !"USERS_ONLINE".equals(result.type)) {
			bus.mLoggerUtil.d(TAG, "sendResult: " + result.type);
		}
		for (ResultHandler target : bus.mResultHandlers) {
			if (BusAnnotationProcessor.canProcessEventResult(result, target.receiver)) {
				bus.sendEventToTarget(target, result);
			}
		}
	}

	public static void sendResult(final String type) {
		sendResult(new BusEvent(type));
	}

	public static void sendRequest(final String type) {
		sendRequest(new BusEvent(type));
	}

	/**
	 * Example: ids 3 and 5 give two separate threads named bus::thread::3 and bus::thread::5; a
	 * second call with 3 returns the cached handler.
	 */
	public static Handler getHandler(final int threadId) {
		Handler handler;
		synchronized (sInstance.mHandlers) {
			handler = sInstance.mHandlers.get(threadId);
			if (handler == null) {

				final HandlerThread thread = new HandlerThread("bus::thread::" + threadId);
				thread.start();
				handler = new Handler(thread.getLooper());

				sInstance.mHandlers.put(threadId, handler);
			}
		}
		return handler;
	}

	public static void sendRequest(final String type, final String key, final Parcelable value) {
		sendRequest(BusEvent.createEventWithParcelable(type, key, value));
	}

	public static void sendRequest(final String type, final String key, final Parcelable[] array) {
		sendRequest(BusEvent.createEventWithParcelableArray(type, key, array));
	}

	public static void executeTask(final int handlerType, final Runnable runnable) {
		// -1 and -2 run on the shared pool, any other value on its own handler thread
		if ((handlerType == -2) || (-1 == handlerType)) {
			sInstance.mExecutorService.execute(runnable);
		} else {
			getHandler(handlerType).post(runnable);
		}
	}

	public static void sendRequest(final BusEvent event) {
		final BusEvent eventFinal = event.clone();
		final Bus bus = sInstance;
		if ((bus.mLoggerUtil != null) && bus.mLoggerUtil.isLogEnabled() && !"USERS_ONLINE".equals(event.type)) {
			bus.mLoggerUtil.d(TAG, "sendRequest: " + eventFinal.type);
		}
		for (final BusRequestReceiver receiver : bus.mRequestList) {
			if (BusAnnotationProcessor.canProcessEventRequest(event, receiver)) {
				// A handler value stored from the annotation is used; only when none is stored
				// (-1) does a BusReceiverManaged receiver choose its own.
				int handlerType = BusAnnotationProcessor.getHandlerType(event, receiver, -1);
				final Runnable runnable = new Runnable() {
					@Override
					public void run() {
						// Lowers the worker below the main thread when it is equal or higher: main
						// at 5 and worker at 5 gives 4, while main at 1 stays 1, the lowest thread
						// priority.
						final int mainThreadPriority = Looper.getMainLooper().getThread().getPriority();
						if (mainThreadPriority <= Thread.currentThread().getPriority()) {
							final int targetPriority = mainThreadPriority > 1 ? mainThreadPriority - 1
									: mainThreadPriority;
							Thread.currentThread().setPriority(targetPriority);
						}
						BusAnnotationProcessor.processEventAnnotationRequest(eventFinal, receiver,
								sInstance.mLoggerUtil);
					}
				};
				if (handlerType == -1) {
					if ((receiver instanceof BusReceiverManaged)) {
						handlerType = ((BusReceiverManaged) receiver).getHandlerType();
					}
				}
				executeTask(handlerType, runnable);
			}
		}

		// Service classes are matched by class rather than instance, and each match is started
		// with the event carried in an intent.
		for (Class<? extends BusResultService> service : bus.mServices) {
			if (BusAnnotationProcessor.canProcessEventRequestClass(event, service)) {
				bus.mContext.startService(bus.createIntent(event, service));
			}
		}

	}

	/**
	 * Used by BusResultService to run its own request method synchronously on the calling thread.
	 */
	public static boolean processEventAnnotationRequest(final BusEvent event, final Object object) {
		return BusAnnotationProcessor.processEventAnnotationRequest(event, object, sInstance.mLoggerUtil);
	}

	private void sendEventToTarget(final Handler target, final BusEvent event) {
		Message message = Message.obtain(target, 0, 0, 0, event);
		message.sendToTarget();
	}

	private Intent createIntent(final BusEvent event, final Class<? extends BusResultService> service) {
		Intent intent = new Intent(mContext, service);
		intent.putExtra(EVENT_FOR_SERVICE, event);
		return intent;
	}

	/**
	 * Pairs a subscriber with the handler that runs its result methods; sendResult reads receiver
	 * to filter targets before posting.
	 */
	private static class ResultHandler extends Handler {

		public final BusResultReceiver receiver;

		public ResultHandler(final BusResultReceiver handler) {
			super(new ResultCallback(handler));
			this.receiver = handler;
		}

	}

	private static class ResultCallback implements Handler.Callback {

		public final BusResultReceiver receiver;

		private ResultCallback(final BusResultReceiver handler) {
			this.receiver = handler;
		}

		@Override
		public boolean handleMessage(Message message) {
			BusAnnotationProcessor.processEventAnnotationResult((BusEvent) message.obj, receiver,
					sInstance.mLoggerUtil);
			// Returning false lets Handler.handleMessage also run after the callback.
			return false;
		}

	}

}
