package com.rentezo.dm.output;

/**
 * Info of a contact: a user with no register class of its own.
 */
public class ContactInfo extends UserInfo {
}
