/*
 * Replaces AsyncHttpResponseHandler's constructor under Robolectric. Each handler runs its real
 * constructor and is then added to a static list, so it stays strongly reachable while its
 * callback waits on a paused looper.
 */
package es.lorlalix.app;

import com.loopj.android.http.AsyncHttpResponseHandler;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * android-async-http reaches a response handler only through a WeakReference until the main looper
 * delivers its callback; while a test's paused looper waits, a garbage collection could drop it.
 * This shadow keeps every handler reachable until the test ends.
 */
@Implements(AsyncHttpResponseHandler.class)
public class ShadowAsyncHttpResponseHandler {
	static final List<Object> vivos = Collections.synchronizedList(new ArrayList<Object>());

	@RealObject
	AsyncHttpResponseHandler real;

	@Implementation
	protected void __constructor__() {
		// Without this call the shadowed constructor would skip the real one and leave the
		// handler's fields unset.
		Shadow.invokeConstructor(AsyncHttpResponseHandler.class, real);
		vivos.add(real);
	}
}
