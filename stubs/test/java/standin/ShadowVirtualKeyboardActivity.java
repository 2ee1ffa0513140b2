// Stand-in: the native game engine's side of VirtualKeyboardActivity (see ShadowhkNativeActivity).
package standin;

import com.calrivan.Vision.VirtualKeyboardActivity;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

@Implements(VirtualKeyboardActivity.class)
public class ShadowVirtualKeyboardActivity extends ShadowActivity {

	@Implementation
	protected static void setNativeText(String value) {
		ShadowhkNativeActivity.record("setNativeText(" + value + ")");
	}
}
