// Stand-in for the Google Play services API client (the app calls it by its short name "f"):
// d() connects and reports the connection to the registered f.b on the main thread, f()
// disconnects, and m()/n() tell whether it is connected. No network is used.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;

public class f {

	public interface b {
		void v(Bundle connectionHint);

		void t(int cause);
	}

	public interface c {
		void x(ConnectionResult result);
	}

	public static class a {
		private b callbacks;

		public a(Context context) {
		}

		public a b(b callbacks) {
			this.callbacks = callbacks;
			return this;
		}

		public a c(c listener) {
			return this;
		}

		public a a(Object api) {
			return this;
		}

		public a d(Object scope) {
			return this;
		}

		public f e() {
			return new f(callbacks);
		}
	}

	private final b callbacks;
	private volatile boolean connecting;
	private volatile boolean connected;

	private f(b callbacks) {
		this.callbacks = callbacks;
	}

	/** Connects; the callback runs later on the main looper, as a real connection would. */
	public void d() {
		if (connected || connecting) {
			return;
		}
		connecting = true;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				// f() in the meantime cancels the connection.
				if (!connecting) {
					return;
				}
				connecting = false;
				connected = true;
				if (callbacks != null) {
					callbacks.v(null);
				}
			}
		});
	}

	/** Disconnects, also cancelling a connection still under way. */
	public void f() {
		connecting = false;
		connected = false;
	}

	public boolean m() {
		return connected;
	}

	public boolean n() {
		return connected;
	}
}
