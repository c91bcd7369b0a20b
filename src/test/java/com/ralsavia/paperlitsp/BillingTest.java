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
import com.ralsavia.paperlitcore.domain.PurchasedTransaction;

import com.tecnichenuove.elettro.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ErrorCollector;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import stubs.backend.StubBackend;

/**
 * Account and billing from the home: SSO login and logout, account deletion, command login, the
 * paywall, restore, coupons. The app starts once (its singletons live for the process), so the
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

        // Command login: a wrong password says why, the right one logs in; ssologout logs out.
        StartDriver.deliver(home, "ralsavia://ssologin?loginType=email&username=editor@example.com&password=nope");
        StartDriver.runUntil(() -> ShadowToast.getTextOfLatestToast() != null, 6);
        errors.checkThat(ShadowToast.getTextOfLatestToast(), equalTo("Wrong email or password"));
        StartDriver.deliver(home, "ralsavia://ssologin?loginType=email&username=editor@example.com&password=secret2");
        StartDriver.runUntil(() -> texts(home).contains("You are logged in"), 6);
        closeDialogs(home);
        errors.checkThat(AppAccountList.getInstance(home).getAccount().getRalsaviaId(), equalTo("acc-2"));
        StartDriver.deliver(home, "ralsavia://ssologout");
        StartDriver.runUntil(() -> !AppAccountList.getInstance(home).getAccount().hasRalsaviaId(), 6);
        errors.checkThat(AppAccountList.getInstance(home).getAccount().hasRalsaviaId(), equalTo(false));
        closeDialogs(home);

        // Account deletion from the account menu: the server forgets the account, the app logs out.
        StartDriver.deliver(home, "ralsavia://ssologin?loginType=email&username=editor@example.com&password=secret2");
        StartDriver.runUntil(() -> texts(home).contains("You are logged in"), 6);
        closeDialogs(home);
        StartDriver.deliver(home, "ralsavia://openmenuaccount");
        StartDriver.runUntil(() -> texts(home).contains("Bruno Editor"), 6);
        click(home, R.id.deleteAccountTextView);
        StartDriver.runUntil(() -> texts(home).contains("Downloaded issues stay on this device after logout."), 4);
        click(home, R.id.ctaButton);
        StartDriver.runUntil(() -> !AppAccountList.getInstance(home).getAccount().hasRalsaviaId(), 6);
        errors.checkThat(AppAccountList.getInstance(home).getAccount().hasRalsaviaId(), equalTo(false));
        closeDialogs(home);

        // The paywall: Buy on February 2024 (issues.json, for sale) opens it with the issue's offer, the
        // server's subscriptions (products.json) and bundles (bundles.json), listed though the Play
        // client gives them no price.
        StartDriver.tap(home, "Buy");
        StartDriver.runUntil(() -> paywallTexts(home).containsAll(List.of("Circuit Monthly, one year", "All titles")), 10);
        List<String> paywall = paywallTexts(home);
        errors.checkThat(paywall, hasItems("Motor drives", "Subscriptions", "Circuit Monthly, one year", "Every issue for 12 months",
                "Energy Review, four issues", "The next four issues", "All titles", "Best offer"));
        errors.checkThat(paywall, not(hasItem("No subscriptions available")));
        errors.checkThat(paywall, not(hasItem("Circuit Monthly February 2024")));
        // A subscription without a store price shows no price button; the bundle's Buy, with no price, buys nothing.
        errors.checkThat(paywallViews(home, R.id.subscription_view_button).get(0).getVisibility(), equalTo(View.GONE));
        View bundleBuy = paywallViews(home, R.id.ctaButton).get(0);
        errors.checkThat(((TextView) bundleBuy).getText().toString(), equalTo("Buy"));
        bundleBuy.performClick();
        StartDriver.run(2);
        errors.checkThat(TransactionStore.getInstance(home).getAll().isEmpty(), equalTo(true));
        // The issue's Buy ends unpaid too: the Play client gives no price, so no purchase starts and nothing is stored.
        click(home, R.id.fragment_issue_paywall_action_button);
        StartDriver.run(2);
        errors.checkThat(TransactionStore.getInstance(home).getAll().isEmpty(), equalTo(true));
        errors.checkThat(paywallTexts(home), hasItem("Motor drives"));
        closeDialogs(home);

        // Coupons (coupons.json): a known code is redeemed on the server and its transaction stored;
        // an unknown one shows the error.
        StartDriver.deliver(home, "ralsavia://ssologin?loginType=email&username=reader@example.com&password=secret1");
        StartDriver.runUntil(() -> texts(home).contains("You are logged in"), 6);
        closeDialogs(home);
        StartDriver.deliver(home, "ralsavia://redeemcoupon/WELCOME2024");
        StartDriver.runUntil(() -> "1 purchases completed".equals(ShadowToast.getTextOfLatestToast()), 8);
        errors.checkThat(ShadowToast.getTextOfLatestToast(), equalTo("1 purchases completed"));
        errors.checkThat(storeIds(home), equalTo(List.of("coupon-WELCOME2024")));
        StartDriver.deliver(home, "ralsavia://redeemcoupon/NOPE");
        StartDriver.runUntil(() -> "Something went wrong".equals(ShadowToast.getTextOfLatestToast()), 6);
        errors.checkThat(ShadowToast.getTextOfLatestToast(), equalTo("Something went wrong"));

        // Restore: logout empties transactions.db; the menu's Restore purchases, logged out, brings
        // back the device's transactions from the server (the coupon redeemed on this device); the
        // next login restores the account's.
        StartDriver.deliver(home, "ralsavia://ssologout");
        StartDriver.runUntil(() -> TransactionStore.getInstance(home).getAll().isEmpty(), 6);
        closeDialogs(home);
        tapRow(home, "Restore purchases");
        StartDriver.runUntil(() -> !TransactionStore.getInstance(home).getAll().isEmpty(), 8);
        errors.checkThat(storeIds(home), equalTo(List.of("coupon-WELCOME2024")));
        StartDriver.deliver(home, "ralsavia://ssologout");
        StartDriver.runUntil(() -> TransactionStore.getInstance(home).getAll().isEmpty(), 6);
        closeDialogs(home);
        StartDriver.deliver(home, "ralsavia://ssologin?loginType=email&username=reader@example.com&password=secret1");
        StartDriver.runUntil(() -> !TransactionStore.getInstance(home).getAll().isEmpty(), 8);
        errors.checkThat(storeIds(home), equalTo(List.of("coupon-WELCOME2024")));
        closeDialogs(home);
        // The coupon's issue, February 2024, turns from Buy to Download through the device's billing
        // node on the server, and opens in the folio reader.
        StartDriver.runUntil(() -> !texts(home).contains("Buy"), 10);
        errors.checkThat(texts(home), not(hasItem("Buy")));
        ArrayList<View> downloads = new ArrayList<>();
        home.getWindow().getDecorView().findViewsWithText(downloads, "Download", View.FIND_VIEWS_WITH_TEXT);
        for (View download : downloads) {
            download.performClick();
        }
        String[] folio = new String[1];
        StartDriver.runUntil(() -> {
            for (Intent i; (i = Shadows.shadowOf(home).getNextStartedActivity()) != null; ) {
                if (i.getComponent().getClassName().equals(PPFolioReaderActivity.class.getName())) folio[0] = i.getComponent().getClassName();
            }
            return folio[0] != null;
        }, 20);
        errors.checkThat(folio[0] != null, equalTo(true));

        // An empty coupon code shows the error a bad code gets.
        StartDriver.deliver(home, "ralsavia://openredeemcoupon");
        StartDriver.runUntil(() -> names(home).contains("CouponFragment"), 6);
        ShadowToast.reset();
        click(home, R.id.subscription_redeem_button);
        StartDriver.run(1);
        errors.checkThat(ShadowToast.getTextOfLatestToast(), equalTo("Something went wrong"));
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

    /** Taps the menu row that shows the text: its listener sits on the row around the title. */
    private static void tapRow(Activity activity, String text) {
        ArrayList<View> views = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(views, text, View.FIND_VIEWS_WITH_TEXT);
        View view = views.get(0);
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    /** Taps the button of an open dialog that shows the text. */
    private static void tapDialog(FragmentActivity home, String text) {
        for (Fragment f : all(home)) {
            if (f instanceof DialogFragment && ((DialogFragment) f).getDialog() != null) {
                ArrayList<View> views = new ArrayList<>();
                ((DialogFragment) f).getDialog().getWindow().getDecorView().findViewsWithText(views, text, View.FIND_VIEWS_WITH_TEXT);
                if (!views.isEmpty()) {
                    views.get(0).performClick();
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

    /** Clicks the view with the id on the home or its open dialogs. */
    private static void click(FragmentActivity home, int id) {
        List<Fragment> fragments = all(home);
        java.util.Collections.reverse(fragments);
        for (Fragment f : fragments) {
            if (f instanceof DialogFragment && ((DialogFragment) f).getDialog() != null
                    && ((DialogFragment) f).getDialog().findViewById(id) != null) {
                ((DialogFragment) f).getDialog().findViewById(id).performClick();
                return;
            }
        }
        home.findViewById(id).performClick();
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

    /** Delivers a link to the running home, as Android does with a VIEW intent. */
}
