/*
 * Answer to the invitation-code request: the status envelope plus the current user's invitation
 * code.
 */
package me.adore.matchmaker.model.response;

import me.adore.matchmaker.model.entity.InvitationCode;

public class InvitationCodeRespone extends Response {
    private InvitationCode invitationCode;

    public InvitationCode getInvitationCode() {
        return invitationCode;
    }
}
