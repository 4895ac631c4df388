/*
 * Shared string constants that name actions: family membership and management, answers to join
 * requests, cancel and scan, and creating a family, channel or gather. As interface fields they
 * are implicitly public static final compile-time constants.
 */
package com.zallarix.ccplayer.servicemodules.unification;

public interface ActionKeys {

    String familyMemberAction = "familyMember";
    String familyJoinsAction = "familyJoins";
    String updateFamilyInfoAction = "updateFamilyInfo";
    String agreeAction = "agree";
    String rejectAction = "reject";
    String familyExitAction = "familyExit";
    String familyFiredAction = "familyFired";
    String familySetManagerAction = "familySetManager";
    String familyCancelManagerAction = "familyCancelManager";

    String cancelAction = "cancel";
    String scanAction = "scan";

    String createFamilyAction = "createFamily";
    String createChannelAction = "createChannel";
    String createGatherAction = "createGather";
}
