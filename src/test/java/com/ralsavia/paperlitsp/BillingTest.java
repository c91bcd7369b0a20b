package com.ralsavia.paperlitsp;

import static org.hamcrest.CoreMatchers.equalTo;
import static org.hamcrest.CoreMatchers.hasItem;
import static org.hamcrest.CoreMatchers.hasItems;
import static org.hamcrest.CoreMatchers.not;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import app.catalog.AppAccountList;
import app.transactions.TransactionStore;

import com.ralsavia.folioreader.PPFolioReaderActivity;
import com.ralsavia.paperlitsp.presentation.view.activity.PPNativeHomeActivity;
import com.ralsavia.paperlitsp.presentation.view.activity.SPSignInActivity;
import com.ralsavia.paperlitsp.presentation.view.activity.SPSplashScreenActivity;
import com.ralsavia.paperlitcore.domain.PurchasedTransaction;
import com.ralsavia.reader.model.IssueModel;

import com.tecnichenuove.elettro.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ErrorCollector;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import stubs.backend.StubBackend;

/**
 * Account and billing from the home: SSO login and logout, account deletion, command login, the
 * paywall, restore, coupons, the adoption offer. The app starts once (its singletons live for the process), so the
 * jobs run one after the other on the same home.
 */
@RunWith(RobolectricTestRunner.class)
public class BillingTest {

    private static StubBackend backend;

    @Rule
    public ErrorCollector errors = new ErrorCollector();

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = StubBackend.start(StubBackend.DEFAULT_PORT, Paths.get("stubs/backend-data"));
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
    }

    @Test
    public void accountAndBillingJobs() throws Exception {
        FragmentActivity home = (FragmentActivity) StartDriver.startToHome("reader@example.com", "secret1");

        // SSO: opensso shows the login form of billing.appAccountLogin.forms; a wrong password shows the error.
        StartDriver.deliver(home, "ralsavia://opensso");
        StartDriver.runUntil(() -> texts(home).contains("Sign in with your account"), 6);
        fill(home, "reader@example.com", "wrong");
        tapDialog(home, "Log in");
        StartDriver.runUntil(() -> texts(home).contains("Wrong email or password"), 6);
        errors.checkThat(texts(home), hasItems("Login failed", "Wrong email or password"));
        tapDialog(home, "OK");
        fill(home, "reader@example.com", "secret1");
        tapDialog(home, "Log in");
        StartDriver.runUntil(() -> texts(home).contains("You are logged in"), 6);
        closeDialogs(home);
        // accounts.json: the profile shows the account's name and email
        StartDriver.deliver(home, "ralsavia://opensso");
        StartDriver.runUntil(() -> names(home).contains("SSOProfileFragment"), 6);
        errors.checkThat(texts(home), hasItems("Ada Reader", "reader@example.com"));

        // Logout from the profile, once confirmed.
        click(home, R.id.profile_logout);
        StartDriver.run(1);
        tapDialog(home, "Yes");
        StartDriver.runUntil(() -> texts(home).contains("You are logged out"), 6);
        errors.checkThat(texts(home), hasItem("You are logged out"));
        closeDialogs(home);

        // Command login: a wrong password says why, the right one logs in; ssologout logs out and
        // closes its Please wait.
        StartDriver.deliver(home, "ralsavia://ssologin?loginType=email&username=editor@example.com&password=nope");
        StartDriver.runUntil(() -> ShadowToast.getTextOfLatestToast() != null, 6);
        errors.checkThat(ShadowToast.getTextOfLatestToast(), equalTo("Wrong email or password"));
        StartDriver.deliver(home, "ralsavia://ssologin?loginType=email&username=editor@example.com&password=secret2");
        StartDriver.runUntil(() -> texts(home).contains("You are logged in"), 6);
        closeDialogs(home);
        errors.checkThat(AppAccountList.getInstance(home).getAccount().getRalsaviaId(), equalTo("acc-2"));
        StartDriver.deliver(home, "ralsavia://ssologout");
        StartDriver.runUntil(() -> !AppAccountList.getInstance(home).getAccount().hasRalsaviaId()
                && !names(home).contains("WaitingDialogFragment"), 6);
        errors.checkThat(AppAccountList.getInstance(home).getAccount().hasRalsaviaId(), equalTo(false));
        errors.checkThat(names(home), not(hasItem("WaitingDialogFragment")));

        // Account deletion from the account menu: its header opens Delete account; the server
        // forgets the account, the app logs out.
        StartDriver.deliver(home, "ralsavia://ssologin?loginType=email&username=editor@example.com&password=secret2");
        StartDriver.runUntil(() -> texts(home).contains("You are logged in"), 6);
        closeDialogs(home);
        StartDriver.deliver(home, "ralsavia://openmenuaccount");
        StartDriver.runUntil(() -> texts(home).contains("Bruno Editor"), 6);
        closeDialogs(home);  // the login's You are logged in can come more than once
        errors.checkThat(texts(home), not(hasItem("Delete account")));
        StartDriver.tap(home, "Bruno Editor");
        StartDriver.tap(home, "Delete account");
        StartDriver.runUntil(() -> texts(home).contains("Downloaded issues stay on this device after logout."), 4);
        click(home, R.id.ctaButton);
        StartDriver.runUntil(() -> texts(home).contains("The account has been deleted"), 6);
        errors.checkThat(AppAccountList.getInstance(home).getAccount().hasRalsaviaId(), equalTo(false));
        tapDialog(home, "OK");

        // The paywall: Buy on February 2024 (issues.json, for sale) opens it with the issue's offer, the
        // server's subscriptions (products.json) and bundles (bundles.json), listed though the Play
        // client gives them no price.
        StartDriver.tap(home, "Buy");
        StartDriver.runUntil(() -> paywallTexts(home).containsAll(List.of("Circuit Monthly, one year", "All titles"))
                && "Buy".contentEquals(((TextView) paywallViews(home, R.id.ctaButton).get(0)).getText()), 10);
        List<String> paywall = paywallTexts(home);
        errors.checkThat(paywall, hasItems("Motor drives", "Subscriptions", "Circuit Monthly, one year", "Every issue for 12 months",
                "Energy Review, four issues", "The next four issues", "All titles", "Best offer"));
        errors.checkThat(paywall, not(hasItem("No subscriptions available")));
        errors.checkThat(paywall, not(hasItem("Circuit Monthly February 2024")));
        // Every section starts open, so the paywall runs past the screen's foot: a swipe up brings the second
        // subscription row on screen with its size; the bundle lays out each of its products (bundles.json).
        View secondRow = (View) paywallViews(home, R.id.subscription_title).get(1).getParent();
        errors.checkThat(onScreen(secondRow), equalTo(false));
        StartDriver.swipeOnTop(home, 205, 800, 205, 100);
        errors.checkThat(onScreen(secondRow), equalTo(true));
        List<String> products = new ArrayList<>();
        for (View row : paywallViews(home, R.id.titleTextView)) {
            if (onScreen(row)) products.add(((TextView) row).getText().toString());
        }
        errors.checkThat(products, equalTo(List.of("501", "502")));
        // A subscription without a store price shows no price button; the bundle's Buy, with no price, buys nothing.
        errors.checkThat(paywallViews(home, R.id.subscription_view_button).get(0).getVisibility(), equalTo(View.GONE));
        View bundleBuy = paywallViews(home, R.id.ctaButton).get(0);
        errors.checkThat(((TextView) bundleBuy).getText().toString(), equalTo("Buy"));
        StartDriver.tap(bundleBuy);
        StartDriver.run(2);
        errors.checkThat(TransactionStore.getInstance(home).getAll().isEmpty(), equalTo(true));
        // The issue's Buy ends unpaid too: the Play client gives no price, so no purchase starts and nothing is stored.
        click(home, R.id.fragment_issue_paywall_action_button);
        StartDriver.run(2);
        errors.checkThat(TransactionStore.getInstance(home).getAll().isEmpty(), equalTo(true));
        errors.checkThat(paywallTexts(home), hasItem("Motor drives"));
        closeDialogs(home);

        // Coupons (coupons.json), not signed in: a known code is redeemed on the server for this device
        // and its transaction stored; its issue, February 2024, turns from Buy to Download through the
        // device's billing node. An unknown code shows the error. Redeeming also opens the newsstand,
        // here over the archive.
        View bar = home.findViewById(R.id.items_selection_bar);
        StartDriver.deliver(home, "ralsavia://openarchive");
        StartDriver.runUntil(() -> !StartDriver.onTop(bar), 6);
        StartDriver.deliver(home, "ralsavia://redeemcoupon/WELCOME2024");
        StartDriver.runUntil(() -> "1 purchases completed".equals(ShadowToast.getTextOfLatestToast()), 8);
        errors.checkThat("newsstand on top", StartDriver.runUntil(() -> StartDriver.onTop(bar), 6), equalTo(true));
        errors.checkThat(ShadowToast.getTextOfLatestToast(), equalTo("1 purchases completed"));
        errors.checkThat(storeIds(home), equalTo(List.of("coupon-WELCOME2024")));
        StartDriver.runUntil(() -> !texts(home).contains("Buy"), 10);
        errors.checkThat(texts(home), not(hasItem("Buy")));
        StartDriver.deliver(home, "ralsavia://redeemcoupon/NOPE");
        StartDriver.runUntil(() -> "Something went wrong".equals(ShadowToast.getTextOfLatestToast()), 6);
        errors.checkThat(ShadowToast.getTextOfLatestToast(), equalTo("Something went wrong"));

        // Signed in, a coupon follows the account (ENERGYFREE is Ada's). Logout empties transactions.db;
        // the account menu's Restore purchases, signed out, brings back the device's coupon only.
        StartDriver.deliver(home, "ralsavia://ssologin?loginType=email&username=reader@example.com&password=secret1");
        StartDriver.runUntil(() -> texts(home).contains("You are logged in"), 6);
        closeDialogs(home);
        StartDriver.deliver(home, "ralsavia://redeemcoupon/ENERGYFREE");
        StartDriver.runUntil(() -> storeIds(home).contains("coupon-ENERGYFREE"), 8);
        errors.checkThat(storeIds(home), hasItem("coupon-ENERGYFREE"));
        StartDriver.deliver(home, "ralsavia://ssologout");
        StartDriver.runUntil(() -> TransactionStore.getInstance(home).getAll().isEmpty(), 6);
        StartDriver.deliver(home, "ralsavia://openmenuaccount");
        StartDriver.runUntil(() -> texts(home).contains("Restore purchases"), 6);
        closeDialogs(home);
        StartDriver.tap(home, "Restore purchases");
        StartDriver.runUntil(() -> !TransactionStore.getInstance(home).getAll().isEmpty(), 8);
        errors.checkThat(storeIds(home), equalTo(List.of("coupon-WELCOME2024")));
        closeDialogs(home);
        // The account menu's other rows, laid out under the first: Subscriptions opens the paywall of the
        // server's subscriptions (products.json), without an issue's offer; Redeem coupon opens the coupon
        // form, where an empty code shows the error a bad code gets.
        StartDriver.tap(home, "Subscriptions");
        StartDriver.runUntil(() -> paywallTexts(home).contains("Energy Review, four issues"), 10);
        errors.checkThat(paywallTexts(home), hasItems("Circuit Monthly, one year", "Every issue for 12 months",
                "Energy Review, four issues", "The next four issues"));
        errors.checkThat(paywallTexts(home), not(hasItem("Motor drives")));
        for (View title : paywallViews(home, R.id.subscription_title)) {
            errors.checkThat(((TextView) title).getText() + " on screen", onScreen((View) title.getParent()), equalTo(true));
        }
        closeDialogs(home);
        StartDriver.tap(home, "Redeem coupon");
        StartDriver.runUntil(() -> names(home).contains("CouponFragment"), 6);
        errors.checkThat(onScreen(dialogView(home, R.id.redeem_coupon_editext)), equalTo(true));
        ShadowToast.reset();
        click(home, R.id.subscription_redeem_button);
        StartDriver.run(1);
        errors.checkThat(ShadowToast.getTextOfLatestToast(), equalTo("Something went wrong"));
        closeDialogs(home);
        // The coupon's issue opens in the folio reader.
        StartDriver.runUntil(() -> !texts(home).contains("Buy"), 10);
        StartDriver.tap(home, "Download");
        String[] folio = new String[1];
        StartDriver.runUntil(() -> {
            for (Intent i; (i = Shadows.shadowOf(home).getNextStartedActivity()) != null; ) {
                if (i.getComponent().getClassName().equals(PPFolioReaderActivity.class.getName())) folio[0] = i.getComponent().getClassName();
            }
            return folio[0] != null;
        }, 20);
        errors.checkThat(folio[0] != null, equalTo(true));

        // The adoption offer: in the app Circuit Club (appbundles.json), whose live configuration
        // (realtime.json) has no download authorization, Download on January 2024 by the account Carla
        // Club, which the server reports with adoption, first shows the offer with her email; Register
        // sends the adoption request and opens the issue at the page asked (-1: the last read, none
        // yet, so page 1), and the offer is not made again.
        FragmentActivity club = switchApp(home, "Circuit Club");
        StartDriver.deliver(club, "ralsavia://ssologin?loginType=email&username=club@example.com&password=secret3");
        StartDriver.runUntil(() -> texts(club).contains("You are logged in"), 6);
        closeDialogs(club);
        StartDriver.tap(club, "Download");
        StartDriver.runUntil(() -> names(club).contains("AdoptionDialogFragment"), 8);
        errors.checkThat(texts(club), hasItem("club@example.com"));
        ((EditText) dialogView(club, R.id.adoption_edittext_name)).setText("Carla");
        ((EditText) dialogView(club, R.id.adoption_edittext_lastname)).setText("Club");
        click(club, R.id.privacy_policy_checkbox);
        click(club, R.id.adoption_button);
        Intent[] reader = new Intent[1];
        StartDriver.runUntil(() -> reader[0] != null || (reader[0] = readerStarted(club)) != null, 10);
        errors.checkThat(backend.received("adoption").toString(), equalTo("[{email=club@example.com, firstname=Carla, lastname=Club, privacyConsent=true}]"));
        errors.checkThat(reader[0] == null ? null : reader[0].getIntExtra("READER_INTENT_PAGE_NUMBER", -1), equalTo(1));
        errors.checkThat(reader[0] == null ? null : ((IssueModel) reader[0].getParcelableExtra("paperlitsp.issuemodel")).getIssueId(), equalTo("2024-01"));
        errors.checkThat(names(club), not(hasItem("AdoptionDialogFragment")));
        reader[0] = null;
        StartDriver.tap(club, "Download");
        StartDriver.runUntil(() -> reader[0] != null || (reader[0] = readerStarted(club)) != null, 10);
        errors.checkThat(reader[0] != null, equalTo(true));
        errors.checkThat(names(club), not(hasItem("AdoptionDialogFragment")));
    }

    /** The reader the activity started last, if any: the intent that names a page. */
    private static Intent readerStarted(Activity activity) {
        Intent found = null;
        for (Intent i; (i = Shadows.shadowOf(activity).getNextStartedActivity()) != null; ) {
            if (i.hasExtra("READER_INTENT_PAGE_NUMBER")) found = i;
        }
        return found;
    }

    /**
     * Switches the previewed app as a user does: Back on the home opens its side menu, Back again
     * leaves for the splash and the previewer's app list (ResideMenuPresenter), where the app is tapped.
     */
    private static FragmentActivity switchApp(FragmentActivity home, String app) throws Exception {
        StartDriver.back(home);
        StartDriver.run(1);
        StartDriver.back(home);
        Intent[] next = new Intent[1];
        StartDriver.runUntil(() -> next[0] != null || (next[0] = started(home, SPSplashScreenActivity.class)) != null, 4);
        Activity splash = Robolectric.buildActivity(SPSplashScreenActivity.class, next[0]).setup().get();
        StartDriver.run(3);
        Intent signInIntent = Shadows.shadowOf(splash).getNextStartedActivityForResult().intent;
        Activity signIn = Robolectric.buildActivity(SPSignInActivity.class, signInIntent).setup().get();
        StartDriver.runUntil(() -> {
            List<String> texts = new ArrayList<>();
            StartDriver.collectTexts(signIn.getWindow().getDecorView(), texts);
            return texts.contains(app);
        }, 20);
        StartDriver.tap(signIn, app);
        StartDriver.run(1);
        Shadows.shadowOf(splash).receiveResult(signInIntent, Shadows.shadowOf(signIn).getResultCode(),
                Shadows.shadowOf(signIn).getResultIntent());
        next[0] = null;
        StartDriver.runUntil(() -> next[0] != null || (next[0] = started(splash, PPNativeHomeActivity.class)) != null, 40);
        FragmentActivity club = Robolectric.buildActivity(PPNativeHomeActivity.class, next[0]).setup().get();
        StartDriver.run(5);
        return club;
    }

    private static Intent started(Activity from, Class<?> type) {
        for (Intent i; (i = Shadows.shadowOf(from).getNextStartedActivity()) != null; ) {
            if (i.getComponent() != null && i.getComponent().getClassName().equals(type.getName())) return i;
        }
        return null;
    }

    /** The view with the id in the open dialogs, the top one first. */
    private static View dialogView(FragmentActivity home, int id) {
        List<Fragment> fragments = all(home);
        java.util.Collections.reverse(fragments);
        for (Fragment f : fragments) {
            if (f instanceof DialogFragment && ((DialogFragment) f).getDialog() != null
                    && ((DialogFragment) f).getDialog().findViewById(id) != null) {
                return ((DialogFragment) f).getDialog().findViewById(id);
            }
        }
        return null;
    }

    private static List<String> paywallTexts(FragmentActivity home) {
        List<String> texts = new ArrayList<>();
        for (Fragment f : all(home)) {
            if (f.getClass().getSimpleName().equals("PaywallDialogFragment") && f.getView() != null) {
                StartDriver.collectTexts(f.getView(), texts);
            }
        }
        return texts;
    }

    /** The views of the paywall with the id, in the order shown. */
    private static List<View> paywallViews(FragmentActivity home, int id) {
        List<View> views = new ArrayList<>();
        for (Fragment f : all(home)) {
            if (f.getClass().getSimpleName().equals("PaywallDialogFragment") && f.getView() != null) {
                find(f.getView(), id, views);
            }
        }
        return views;
    }

    private static void find(View view, int id, List<View> out) {
        if (view.getId() == id) {
            out.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                find(((ViewGroup) view).getChildAt(i), id, out);
            }
        }
    }

    private static List<String> storeIds(Activity home) {
        List<String> ids = new ArrayList<>();
        for (Object t : TransactionStore.getInstance(home).getAll()) {
            ids.add(((PurchasedTransaction) t).getStoreTransactionId());
        }
        return ids;
    }

    /** Taps the button of an open dialog that shows the text. */
    private static void tapDialog(FragmentActivity home, String text) {
        for (Fragment f : all(home)) {
            if (f instanceof DialogFragment && ((DialogFragment) f).getDialog() != null) {
                ArrayList<View> views = new ArrayList<>();
                ((DialogFragment) f).getDialog().getWindow().getDecorView().findViewsWithText(views, text, View.FIND_VIEWS_WITH_TEXT);
                if (!views.isEmpty()) {
                    StartDriver.tap(views.get(0));
                    StartDriver.run(1);
                    return;
                }
            }
        }
        throw new AssertionError("no dialog shows " + text);
    }

    /** Closes the open dialogs, as a user does with back. */
    private static void closeDialogs(FragmentActivity home) {
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof DialogFragment) {
                ((DialogFragment) f).dismissAllowingStateLoss();
            }
        }
        StartDriver.run(1);
    }

    private static void fill(Activity home, String email, String password) {
        List<EditText> fields = new ArrayList<>();
        edits(home.getWindow().getDecorView(), fields);
        for (Fragment f : all((FragmentActivity) home)) {
            if (f instanceof DialogFragment && ((DialogFragment) f).getDialog() != null) {
                edits(((DialogFragment) f).getDialog().getWindow().getDecorView(), fields);
            }
        }
        fields.get(0).setText(email);
        fields.get(1).setText(password);
    }

    /** Taps the view with the id on the top open dialog that has it, else on the home. */
    private static void click(FragmentActivity home, int id) {
        View view = dialogView(home, id);
        StartDriver.tap(view != null ? view : home.findViewById(id));
    }

    private static void edits(View view, List<EditText> out) {
        if (view instanceof EditText) {
            out.add((EditText) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                edits(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** The texts the home and its open dialogs show. */
    private static List<String> texts(FragmentActivity home) {
        List<String> out = new ArrayList<>();
        StartDriver.collectTexts(home.getWindow().getDecorView(), out);
        for (Fragment f : all(home)) {
            if (f instanceof DialogFragment && ((DialogFragment) f).getDialog() != null) {
                StartDriver.collectTexts(((DialogFragment) f).getDialog().getWindow().getDecorView(), out);
            }
        }
        return out;
    }

    private static List<String> names(FragmentActivity home) {
        List<String> out = new ArrayList<>();
        for (Fragment f : all(home)) {
            out.add(f.getClass().getSimpleName());
        }
        return out;
    }

    private static List<Fragment> all(FragmentActivity home) {
        List<Fragment> out = new ArrayList<>();
        collect(home.getSupportFragmentManager(), out);
        return out;
    }

    private static void collect(FragmentManager fm, List<Fragment> out) {
        for (Fragment f : fm.getFragments()) {
            out.add(f);
            collect(f.getChildFragmentManager(), out);
        }
    }

    /** Whether all of the view lies on its window's screen, with a size, and a finger at its centre finds it. */
    private static boolean onScreen(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return view.getHeight() > 0 && at[1] >= 0 && at[1] + view.getHeight() <= view.getRootView().getHeight()
                && StartDriver.onTop(view);
    }

    /** Delivers a link to the running home, as Android does with a VIEW intent. */
}
