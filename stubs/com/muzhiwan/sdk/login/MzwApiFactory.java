package com.muzhiwan.sdk.login;

import android.app.Activity;

import com.muzhiwan.sdk.pay.domain.Order;

import java.util.UUID;

/**
 * Stand-in for the Muzhiwan SDK (a sign-in and billing service, not rebuilt): a login signs in a
 * fresh account and answers nextLoginCode (1, success) with its token; a payment answers
 * nextPayCode (0, unpaid) with the order. loggedIn and destroyed keep its state.
 */
public class MzwApiFactory {
    public static int nextLoginCode = 1;
    public static int nextPayCode = 0;
    private static final MzwApiFactory instance = new MzwApiFactory();

    public boolean loggedIn;
    public boolean destroyed;
    public Order lastOrder;

    public static MzwApiFactory getInstance() {
        return instance;
    }

    public void init(Activity activity, int orientation, MzwApiCallback callback) {
        destroyed = false;
        callback.onResult(1, null);
    }

    public void doLogin(Activity activity, MzwApiCallback callback) {
        loggedIn = nextLoginCode == 1;
        callback.onResult(nextLoginCode, loggedIn ? UUID.randomUUID().toString() : null);
    }

    public void doLogout(Activity activity) {
        loggedIn = false;
    }

    public void doPay(Activity activity, Order order, MzwApiCallback callback) {
        lastOrder = order;
        callback.onResult(nextPayCode, order);
    }

    public void destroy(Activity activity) {
        destroyed = true;
    }
}
