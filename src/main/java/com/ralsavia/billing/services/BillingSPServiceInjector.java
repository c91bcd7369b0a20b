/*
 * Writes each injected dependency into the matching package-private field of a BillingSPService.
 * These setters must run before onCreate, because BillingManager2 is built there from
 * billingHelper and executor. They must also run before restores and reports, which use
 * transactionManager and reporter.
 */
package com.ralsavia.billing.services;

import api.ApiService;

import app.transactions.TransactionStore;

import app.config2.AppConfiguration;

import app.view.ReaderActions;

import threading.Executor;

public abstract class BillingSPServiceInjector {

    public static void setSubscriptionManager(BillingSPService instance, AppConfiguration subscriptionManager) {
        instance.subscriptionManager = subscriptionManager;
    }

    public static void setReporter(BillingSPService instance, ReaderActions reporter) {
        instance.reporter = reporter;
    }

    public static void setBillingHelper(BillingSPService instance, ApiService billingHelper) {
        instance.billingHelper = billingHelper;
    }

    public static void setExecutor(BillingSPService instance, Executor executor) {
        instance.executor = executor;
    }

    public static void setTransactionManager(BillingSPService instance, TransactionStore transactionManager) {
        instance.transactionManager = transactionManager;
    }

    public BillingSPServiceInjector() {}
    
}
