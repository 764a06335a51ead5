/*
 * Implements BranchProvider with no branches: both lookups ignore their arguments and return null
 * rather than a list.
 */
package com.zenvitra.message.model;

import com.zenvitra.message.common.message.Branch;
import com.zenvitra.message.common.message.BranchProvider;

import java.util.List;

import org.zenvitra.json.CommonRequestArgs;

public class NoBranchProvider implements BranchProvider {

	@Override
	public List<Branch> listBranch(CommonRequestArgs cra) {
		// Callers get null here, not an empty list, so any caller that iterates the result must
		// check for null first.
		return null;
	}
	@Override
	public List<String> getBranchRecipients(String branchId,
			CommonRequestArgs cra) {
		return null;
	}

}
