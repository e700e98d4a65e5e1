package com.ralvilin.util;

/**
 * Sign-up states of a user, in order. The server's state_name is one of these names; NEW is the
 * state of a just created account.
 */
public enum States {
    NEW,
    SENT_PHONE_NUMBER_CONFIRMATION,
    CONFIRMED_PHONE_NUMBER,
    SENT_EMAIL_ADDRESS_CONFIRMATION,
    CONFIRMED_EMAIL_ADDRESS,
    SIGNUP_COMPLETE
}
