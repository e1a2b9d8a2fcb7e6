package ink.ei.assistant.databinding;

import static org.junit.Assert.assertNotNull;

import android.view.LayoutInflater;

import androidx.viewbinding.ViewBinding;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.InvocationTargetException;

/**
 * Each binding inflates its layout and finds every view it names, of the type it casts to.
 */
@RunWith(RobolectricTestRunner.class)
public class BindingsTest {
    @Test
    public void everyBindingBindsItsLayout() throws Exception {
        LayoutInflater inflater = LayoutInflater.from(RuntimeEnvironment.getApplication());
        Class<?>[] bindings = {ActivitySafeShieldBinding.class, AddJudgeBinding.class,
                AddOperationBinding.class, AddPresetBinding.class, AddPutMediaBinding.class,
                AddTextLocBinding.class, FloatAppBinding.class, FloatMaskBinding.class,
                FloatRectBinding.class, FragmentAddImageBinding.class, InputParamItemBinding.class,
                PresetItemLayoutBinding.class};
        for (Class<?> binding : bindings) {
            try {
                ViewBinding bound = (ViewBinding) binding.getMethod("inflate", LayoutInflater.class)
                        .invoke(null, inflater);
                assertNotNull(binding.getSimpleName(), bound.getRoot());
            } catch (InvocationTargetException e) {
                throw new AssertionError(binding.getSimpleName(), e.getCause());
            }
        }
    }
}
