/*
 * Opens each side screen of the main menu by tapping its control, then checks its texts, back
 * buttons and outside links. open taps a control, checks that the next started activity is the
 * expected class and builds that activity from the same intent. Screens can therefore be chained,
 * as with the questions list and its answers. The mail and store links are tested twice: first
 * while Robolectric accepts any intent, then with checkActivities(true), under which an intent
 * that no activity handles fails and the screen must show a toast. After each test, StoreBilling's
 * test answer is reset to unpaid.
 */
package com.zendevel.theforgottennightmareremaster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.util.BitmapLoader;
import adventure.engine.GameDataStore;
import app.billing.StoreBilling;
import app.ui.controls.SettingKey;

/** The menu's side screens and links, each opened from the main menu. */
@RunWith(RobolectricTestRunner.class)
public class MenuScreensTest {
    MainMenuActivity menu;

    @Before
    public void openMenu() {
        GameDataStore.instance = null;
        menu = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
    }

    @After
    public void unpaid() {
        // Reset here so that a paid answer set by one test does not carry into the next.
        StoreBilling.answerPaidForTest(false);
    }

    /** Taps a control and opens the screen it starts. */
    <T extends Activity> T open(Activity from, int id, Class<T> screen) {
        from.findViewById(id).performClick();
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // The new screen is built from the intent the tap started, so any extras it carries reach
        // the screen.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void aboutShowsItsTextsAndBackClosesIt() {
        AboutActivity about = open(menu, R.id.menuabout, AboutActivity.class);
        assertEquals("About", text(about, R.id.about_main_title));
        assertEquals("A short text adventure: find the way into the cellar.", text(about, R.id.about_main_introduction));
        assertTrue(text(about, R.id.about_legal).contains("Apache License"));
        about.findViewById(R.id.aboutbackbutton).performClick();
        // The back button finishes the screen instead of starting another one.
        assertTrue(about.isFinishing());
    }

    @Test
    public void creditsShowItsTextsAndBackClosesIt() {
        CreditsActivity credits = open(menu, R.id.menucredits, CreditsActivity.class);
        assertEquals("Credits", text(credits, R.id.credits_main_title));
        assertEquals("Story, code and art: the developers.\r\nThank you for playing.", text(credits, R.id.credits_main_text));
        credits.findViewById(R.id.creditsbackbutton).performClick();
        assertTrue(credits.isFinishing());
    }

    @Test
    public void questionsOpenTheirAnswersAndBackClosesEachScreen() {
        QuestionsMainActivity questions = open(menu, R.id.menuqandabutton, QuestionsMainActivity.class);
        assertEquals("Questions and answers", text(questions, R.id.questions_main_title));
        // The first question button opens an answer titled with its own heading.
        QuestionViewerActivity story = open(questions, R.id.question1button, QuestionViewerActivity.class);
        assertEquals("The story behind the game", text(story, R.id.questions_viewer_title));
        assertEquals("It began as a small evening project.", text(story, R.id.qustions_viewer_main_text));
        // The eighth button opens the answer titled Question 7.
        QuestionViewerActivity last = open(questions, R.id.question8button, QuestionViewerActivity.class);
        assertEquals("Question 7", text(last, R.id.questions_viewer_title));
        assertEquals("The answer to question 7.", text(last, R.id.qustions_viewer_main_text));
        last.findViewById(R.id.questionviewerbackbutton).performClick();
        assertTrue(last.isFinishing());
        questions.findViewById(R.id.questionmainbackbutton).performClick();
        assertTrue(questions.isFinishing());
    }

    @Test
    public void theEmailButtonAddressesTheQuestionsOrSaysNoAppTakesIt() {
        QuestionsMainActivity questions = open(menu, R.id.menuqandabutton, QuestionsMainActivity.class);
        questions.findViewById(R.id.questionemailbutton).performClick();
        Intent chooser = shadowOf(questions).getNextStartedActivity();
        // The mail intent is wrapped in a chooser, so the ACTION_SEND intent is read from its
        // EXTRA_INTENT.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("questions@example.com", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

        // From here on, an intent with no matching activity fails, and the button answers with a
        // toast instead.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        questions.findViewById(R.id.questionemailbutton).performClick();
        assertEquals("No e-mail app is installed.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theLinksOpenTheStoreAndTheSocialPagesOrSayTheStoreIsUnreachable() {
        // Each link starts a view of its own web page, read back from the intent's data.
        menu.findViewById(R.id.menuothergames).performClick();
        assertEquals("https://example.com/developer", shadowOf(menu).getNextStartedActivity().getDataString());
        menu.findViewById(R.id.menufacebooklink).performClick();
        assertEquals("https://example.com/facebook", shadowOf(menu).getNextStartedActivity().getDataString());
        menu.findViewById(R.id.menuinstagramlink).performClick();
        assertEquals("https://example.com/instagram", shadowOf(menu).getNextStartedActivity().getDataString());

        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // With activity checks on, the store link fails and is answered with a toast.
        menu.findViewById(R.id.menuothergames).performClick();
        assertEquals("The store could not be opened.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void payingIsRecordedOnlyWhenTheStoreTookThePayment() {
        PayWhatYouWantActivity pay = open(menu, R.id.menupaywhatitsworth, PayWhatYouWantActivity.class);
        assertEquals("Pay what it's worth", text(pay, R.id.pay_main_title));
        assertEquals("If you enjoyed the game, pay what you think it is worth.", text(pay, R.id.pay_main_text));
        // StoreBilling's test answer starts unpaid, so the tap leaves the screen open and
        // UserPurchased false.
        pay.findViewById(R.id.paybutton).performClick();
        assertEquals("The payment did not go through. Nothing was charged.", ShadowToast.getTextOfLatestToast());
        assertFalse(BitmapLoader.getBooleanSetting(pay, SettingKey.UserPurchased, false));
        assertFalse(pay.isFinishing());

        // Once the store answers paid, the purchase is stored and the screen closes.
        StoreBilling.answerPaidForTest(true);
        pay.findViewById(R.id.paybutton).performClick();
        assertTrue(BitmapLoader.getBooleanSetting(pay, SettingKey.UserPurchased, false));
        assertTrue(pay.isFinishing());
    }
}
