/*
 * Delivers the outcome of the request held in a to b: a null status passes the result to b.c,
 * while a non-null status passes b.b a value built by ck. The first matching case wins: a set a.r,
 * then a set a.o, then the status alone.
 */
package com.google.android.gms.internal.firebase_auth_api;

import com.google.android.gms.common.api.Status;
import com.google.firebase.auth.FirebaseAuth;

public final class ll<ResultT, CallbackT> {
    private final ml<ResultT, CallbackT> a;
    private final w3.j_2<ResultT> b;

    public ll(ml<ResultT, CallbackT> request, w3.j_2<ResultT> completionSource) {
        this.a = request;
        this.b = completionSource;
    }

    public final void a(ResultT resultOrNull, Status status) {
        com.google.android.gms.common.internal.k_2.k(b, "completion source cannot be null");
        if (status != null) {
            if (a.r != null) {
                // Reauthentication calls pass their credential along with the failure
                b.b(ck.c(
                        FirebaseAuth.getInstance(a.c), a.r,
                        "reauthenticateWithCredential".equals(a.a())
                                || "reauthenticateWithCredentialWithData".equals(a.a())
                                ? a.d
                                : null));
                return;
            }
            if (a.o != null) {
                b.b(
                        ck.b(status, a.o, a.p, a.q));
                return;
            }
            b.b(ck.a(status));
            return;
        }

        b.c(resultOrNull);
    }

}
