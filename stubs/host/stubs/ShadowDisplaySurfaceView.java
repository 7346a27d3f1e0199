/*
 * Stand-in for the device's display: Robolectric's SurfaceView holder has no Surface, while a
 * phone's always has one. This shadow gives each SurfaceView a holder with a Surface, so surface
 * callbacks can be delivered as Android would.
 */
package stubs;

import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * Each shadowed SurfaceView owns one holder whose Surface exists from creation and is never
 * replaced.
 */
@Implements(SurfaceView.class)
public class ShadowDisplaySurfaceView extends ShadowSurfaceView {

	private final DisplayHolder holder = new DisplayHolder();

	@Implementation
	@Override
	protected SurfaceHolder getHolder() {
		return holder;
	}

	@Override
	public FakeSurfaceHolder getFakeSurfaceHolder() {
		return holder;
	}

	public static class DisplayHolder extends FakeSurfaceHolder {
		private final Surface surface = new Surface(new SurfaceTexture(0));

		@Override
		public Surface getSurface() {
			return surface;
		}
	}
}
