/*
 * Checks that NoBranchProvider, called as alice, returns null rather than an empty list for both
 * the branches and a branch's recipients.
 */
package com.zenvitra.message.model;

import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.zenvitra.json.CommonRequestArgs;

public class NoBranchProviderTest {
	@Test
	public void answersNullForBranchesAndRecipients() {
		NoBranchProvider provider = new NoBranchProvider();
		assertNull(provider.listBranch(new CommonRequestArgs("alice")));
		assertNull(provider.getBranchRecipients("branch", new CommonRequestArgs("alice")));
	}
}
