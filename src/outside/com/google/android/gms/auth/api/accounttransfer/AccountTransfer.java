/*
 * Its static initializer builds and discards a client key, a client builder and two zzao objects;
 * the private constructor prevents instantiation.
 */
package com.google.android.gms.auth.api.accounttransfer;

import auth.AccountTransferClientBuilder;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.internal.auth.zzao;

public final class AccountTransfer {
    static {
        new Api.ClientKey<>();
        new AccountTransferClientBuilder();
        new zzao();
        new zzao();
    }

    private AccountTransfer() {
    }
}
