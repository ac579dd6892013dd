package cn.evsafen.app.account.model;

/**
 * Expert profile as service orders carry it (expertInfo): the fields of ExpertDetail.
 */
public class Expert extends ExpertDetail {
}
