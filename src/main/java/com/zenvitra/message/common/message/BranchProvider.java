package com.zenvitra.message.common.message;

import java.util.List;

import org.zenvitra.json.CommonRequestArgs;

/**
 * Looks up branches and the recipients that belong to one.
 */
public interface BranchProvider {
	List<Branch> listBranch(CommonRequestArgs cra);
	List<String> getBranchRecipients(String branchId, CommonRequestArgs cra);
}
