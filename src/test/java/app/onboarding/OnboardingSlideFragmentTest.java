package app.onboarding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.tecnichenuove.elettro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.atomic.AtomicInteger;

import kotlin.Unit;

/** An onboarding slide inflates its layout and binds the views its code looks up. */
@RunWith(RobolectricTestRunner.class)
// a plain Application hosts the test: it needs no component graph and no server
@Config(application = android.app.Application.class)
public class OnboardingSlideFragmentTest {

    private final AtomicInteger ctaClicks = new AtomicInteger();
    private ActivityController<FragmentActivity> controller;

    private View show(OnboardingSlideData data, int slide, int next) {
        controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        FragmentActivity activity = controller.get();
        activity.setTheme(R.style.AppTheme);
        OnboardingSlideFragment fragment = new OnboardingSlideFragment(data, slide, next,
                () -> Unit.INSTANCE, () -> { ctaClicks.incrementAndGet(); return Unit.INSTANCE; }, () -> Unit.INSTANCE);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment.requireView();
    }

    @Test
    public void middleSlideShowsTextsAndNextPage() {
        View root = show(new OnboardingSlideData(R.string.app_name, R.string.page_label, R.string.app_name, true), 1, 2);

        assertEquals("Elettro", ((TextView) root.findViewById(R.id.title)).getText().toString());
        assertEquals("Page 1", ((TextView) root.findViewById(R.id.slide_number)).getText().toString());
        assertEquals("Page 2", ((TextView) root.findViewById(R.id.next_slide_number)).getText().toString());
        root.findViewById(R.id.ctaButton).performClick();
        assertEquals(1, ctaClicks.get());
    }

    @Test
    public void lastSlideHidesNextAndDisabledCtaIgnoresTaps() {
        View root = show(new OnboardingSlideData(R.string.app_name, R.string.page_label, R.string.app_name, false), 3, 0);

        assertEquals(View.GONE, root.findViewById(R.id.next_slide_number).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.next_arrow).getVisibility());
        View cta = root.findViewById(R.id.ctaButton);
        assertFalse(cta.isEnabled());
        cta.performClick();
        assertEquals(0, ctaClicks.get());
        assertTrue(root.findViewById(R.id.cancel).hasOnClickListeners());
    }

    @Test
    public void recreatedSlideShowsTheSameTexts() {
        show(new OnboardingSlideData(R.string.app_name, R.string.page_label, R.string.app_name, true), 1, 2);
        controller.recreate();
        View root = controller.get().getSupportFragmentManager().findFragmentById(android.R.id.content).requireView();

        assertEquals("Elettro", ((TextView) root.findViewById(R.id.title)).getText().toString());
        assertEquals("Page 1", ((TextView) root.findViewById(R.id.slide_number)).getText().toString());
        assertEquals("Page 2", ((TextView) root.findViewById(R.id.next_slide_number)).getText().toString());
    }
}
