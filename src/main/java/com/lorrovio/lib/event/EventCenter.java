package com.lorrovio.lib.event;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Process-wide event hub. Listeners register for an {@link EventType}, optionally within an
 * observer group from {@link DataCenter}; a registration without a group joins the current group.
 * Posting calls every listener of the type on the main thread: directly when posted from the main
 * thread, otherwise through the main looper. The several names of each operation are kept for the
 * callers; they all share one implementation.
 */
public class EventCenter {

	private static EventCenter sInstance;

	private final Map<EventType, List<Registration>> mListeners =
			new EnumMap<EventType, List<Registration>>(EventType.class);
	private final Handler mMainHandler = new Handler(Looper.getMainLooper());

	private static class Registration {
		final DataChangeListener listener;
		final DataCenter group;

		Registration(DataChangeListener listener, DataCenter group) {
			this.listener = listener;
			this.group = group;
		}
	}

	private EventCenter() {
	}

	public static synchronized EventCenter getInstance() {
		if (sInstance == null) {
			sInstance = new EventCenter();
		}
		return sInstance;
	}

	/**
	 * A listener already registered for the type is not added a second time.
	 */
	public synchronized void register(EventType type, DataChangeListener listener, DataCenter group) {
		if (type == null || listener == null) {
			return;
		}
		List<Registration> list = mListeners.get(type);
		if (list == null) {
			list = new ArrayList<Registration>();
			mListeners.put(type, list);
		}
		for (Registration registration : list) {
			if (registration.listener == listener) {
				return;
			}
		}
		list.add(new Registration(listener, group != null ? group : DataCenter.currentObserverGroup()));
	}

	public void register(EventType type, DataChangeListener listener) {
		register(type, listener, null);
	}

	public void addListener(EventType type, DataChangeListener listener) {
		register(type, listener, null);
	}

	public void addListener(EventType type, DataChangeListener listener, DataCenter group) {
		register(type, listener, group);
	}

	public void registerListener(EventType type, DataChangeListener listener) {
		register(type, listener, null);
	}

	public void addGroupListener(EventType type, DataChangeListener listener, DataCenter group) {
		register(type, listener, group);
	}

	public void registerDataChangedListener(EventType type, DataChangeListener listener, DataCenter group) {
		register(type, listener, group);
	}

	/**
	 * Removes the listener from every type it registered for.
	 */
	public synchronized void unregister(DataChangeListener listener) {
		for (List<Registration> list : mListeners.values()) {
			Iterator<Registration> iterator = list.iterator();
			while (iterator.hasNext()) {
				if (iterator.next().listener == listener) {
					iterator.remove();
				}
			}
		}
	}

	public void removeListener(DataChangeListener listener) {
		unregister(listener);
	}

	synchronized void unregisterGroup(DataCenter group) {
		for (List<Registration> list : mListeners.values()) {
			Iterator<Registration> iterator = list.iterator();
			while (iterator.hasNext()) {
				if (iterator.next().group == group) {
					iterator.remove();
				}
			}
		}
	}

	public void post(EventType type) {
		post(type, null);
	}

	public void post(final EventType type, final Object data) {
		if (type == null) {
			return;
		}
		if (Looper.myLooper() == Looper.getMainLooper()) {
			deliver(type, data);
		} else {
			mMainHandler.post(new Runnable() {
				@Override
				public void run() {
					deliver(type, data);
				}
			});
		}
	}

	/**
	 * Works on a copy, so a listener may register or unregister while being called. A listener
	 * removed by an earlier one in the same round is skipped.
	 */
	private void deliver(EventType type, Object data) {
		List<Registration> snapshot;
		synchronized (this) {
			List<Registration> list = mListeners.get(type);
			if (list == null || list.isEmpty()) {
				return;
			}
			snapshot = new ArrayList<Registration>(list);
		}
		for (Registration registration : snapshot) {
			boolean active;
			synchronized (this) {
				List<Registration> list = mListeners.get(type);
				active = list != null && list.contains(registration);
			}
			if (active) {
				registration.listener.onDataChanged(type, data);
			}
		}
	}

	public void send(EventType type) {
		post(type, null);
	}

	public void send(EventType type, Object data) {
		post(type, data);
	}

	public void sendEvent(EventType type) {
		post(type, null);
	}

	public void sendEvent(EventType type, Object data) {
		post(type, data);
	}

	public void notifyDataChanged(EventType type) {
		post(type, null);
	}

	public void notifyDataChanged(EventType type, Object data) {
		post(type, data);
	}

	public void notifyEvent(EventType type) {
		post(type, null);
	}

	public void postEvent(EventType type) {
		post(type, null);
	}

	public void dispatchEvent(EventType type) {
		post(type, null);
	}

	public void dispatch(EventType type) {
		post(type, null);
	}
}
