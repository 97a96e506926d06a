/*
 * Watches a Smack roster, logging each JID that is added, updated or removed. When a contact's
 * presence changes, it logs the roster's presence for that contact. It answers every subscription
 * request automatically. The roster passed in is read only in presenceChanged.
 */
package com.selvero.sdk.chat.listener;

import com.selvero.sdk.chat.Logger;
import com.selvero.sdk.chat.Utils;

import java.util.Collection;

import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.roster.Roster;
import org.jivesoftware.smack.roster.RosterListener;
import org.jivesoftware.smack.roster.SubscribeListener;
import org.jxmpp.jid.Jid;

public class RosterListenerExt implements RosterListener, SubscribeListener {

    private static final String TAG = RosterListenerExt.class.getSimpleName();
    private Roster roster;

    public RosterListenerExt(Roster roster) {
        this.roster = roster;
    }


    @Override
    public void entriesAdded(Collection<Jid> addresses) {
        // No logging happens when Utils.isValid rejects the collection; the updated and deleted
        // callbacks use the same guard.
        if (Utils.isValid(addresses)) {
            for (Jid address : addresses) {
                Logger.writeLog(TAG, "entriesAdded -> " + address);
            }
        }
    }

    @Override
    public void entriesUpdated(Collection<Jid> addresses) {
        if (Utils.isValid(addresses)) {
            for (Jid address : addresses) {
                Logger.writeLog(TAG, "entriesUpdated -> " + address);
            }
        }
    }

    @Override
    public void entriesDeleted(Collection<Jid> addresses) {
        if (Utils.isValid(addresses)) {
            for (Jid address : addresses) {
                Logger.writeLog(TAG, "entriesDeleted -> " + address);
            }
        }
    }

    @Override
    public void presenceChanged(Presence presence) {
        if (Utils.isValid(presence) && Utils.isValid(roster)) {
            Jid from = presence.getFrom();
            // presences usually come from a full JID; the roster is keyed by bare JID
            Presence rosterEntryPresence = roster.getPresence(from.asBareJid());
            // Logs the full sender JID next to the type and status of the roster's presence for
            // the bare JID, which may differ from the presence that triggered the call.
            Logger.writeLog(TAG, "presenceChanged -> " + from + " : " + rosterEntryPresence.getType() + " : " + rosterEntryPresence.getStatus());
        }
    }

    @Override
    public SubscribeAnswer processSubscribe(Jid from, Presence subscribeRequest) {
        // Always approves the request and also requests a subscription back when one is required,
        // so any contact that asks is accepted.
        return SubscribeAnswer.ApproveAndAlsoRequestIfRequired;
    }
}
