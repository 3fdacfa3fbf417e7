/*
 * Numeric option codes for failure, replace and remove handling, with their getters and setters;
 * LinkAction switches on the replace and remove codes when creating and deleting shortcuts.
 */
package com.quaveria.elements.dx.install.actions;

public interface Locateable
{
	public static final int FAIL_CONTINUE = 0;
	public static final int FAIL_CANCEL = 1;

	public static final int REPLACE_ALWAYS = 0;
	public static final int REPLACE_NEVER = 1;
	public static final int REPLACE_PROMPT = 2;

	public static final int REMOVE_ALWAYS = 0;
	public static final int REMOVE_NEVER = 1;
	/**
	 * In LinkAction, a link modified since install falls through to the REMOVE_PROMPT_IF_MODIFIED
	 * prompt.
	 */
	public static final int REMOVE_IF_UNMODIFIED = 2;
	public static final int REMOVE_PROMPT_IF_MODIFIED = 3;
	public static final int REMOVE_PROMPT = 4;

	int getInstallFailureOption();

	void setInstallFailureOption(int option);

	int getReplaceOption();

	void setReplaceOption(int replaceOption);

	int getRemoveOption();

	void setRemoveOption(int removeOption);
}
