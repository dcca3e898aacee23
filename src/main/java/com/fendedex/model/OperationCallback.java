/*
 * Callback reporting success or failure with an account id, password and error.
 */
package com.fendedex.model;

interface OperationCallback {

    void onResult(boolean success, String accountId, String password, String error);
}
