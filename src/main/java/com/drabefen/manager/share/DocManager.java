/*
 * Holds a statically shared list of document entries, kept sorted with folders first and then by
 * name. Callers replace it wholesale with addAll, then patch single entries by file guid through
 * add, del, rename and moveDir. Rename and moveDir apply only when the reported result is 0.
 * Readers look entries up by parent guid, by file guid, or for the root folder's guid.
 */
package com.drabefen.manager.share;

import android.text.TextUtils;

import com.drabefen.nativeapi.adaptor.FileListItem;

import java.text.CollationKey;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Locale;
import java.util.regex.Pattern;

public class DocManager {

	public static final long FILE_TYPE_DIR = 0;

	public static final long FILE_TYPE_FILE = 2;

	public static final long FILE_TYPE_ROOT_DIR = 4;

	public static final String ROOT_DIR_PARENT_GUID = "00000000,0000,0000,00,00,00,00,00,00,00,00";

	/**
	 * Matches exactly one printable ASCII character that is not a letter or digit; it is applied
	 * to a name's first character.
	 */
	private final static String REGEX_SPECIAL_CHAR = "((?=[\\x21-\\x7e]+)[^A-Za-z0-9])";

	private static ArrayList<FileListItem> docList = new ArrayList<FileListItem>();

	/**
	 * Reused buffer returned by getCurDocList; each call clears and refills it, so lists returned
	 * earlier change too.
	 */
	private static ArrayList<FileListItem> curDocList = new ArrayList<FileListItem>();

	/**
	 * A null or empty array leaves the current list untouched rather than clearing it.
	 */
	public static void addAll(FileListItem[] docs) {
		if (docs != null && docs.length > 0) {
			docList.clear();
			docList.addAll(Arrays.asList(docs));
			sort();
		}
	}

	public static void clearAll() {
		docList.clear();
	}

	/**
	 * Replaces any entry with the same file guid, then appends and re-sorts, so adding here never
	 * duplicates a guid.
	 */
	public static void add(FileListItem fileItem) {
		if (fileItem != null) {
			Iterator<FileListItem> iterator = docList.iterator();
			while (iterator.hasNext()) {
				FileListItem item = iterator.next();
				if (item.guidFile.equals(fileItem.guidFile)) {
					// Breaking right after the removal keeps the iterator from being advanced over
					// the modified list.
					docList.remove(item);
					break;
				}
			}
			docList.add(fileItem);
			sort();
		}
	}

	private static boolean isSpecialChar(String str) {
		return Pattern.matches(REGEX_SPECIAL_CHAR, str);
	}

	public static void del(String guidFile) {
		if (! TextUtils.isEmpty(guidFile)) {
			Iterator<FileListItem> iterator = docList.iterator();
			while (iterator.hasNext()) {
				FileListItem item = iterator.next();
				if (item.guidFile.equals(guidFile)) {
					docList.remove(item);
					break;
				}
			}
		}
	}

	/**
	 * A nonzero result, or an empty guid or name, leaves the list unchanged; a matching rename
	 * re-sorts because order depends on names.
	 */
	public static void rename(String guidFile, String wszFileDisaplayName, long result) {
		if (result == 0 && !TextUtils.isEmpty(guidFile) && !TextUtils.isEmpty(wszFileDisaplayName)) {
			Iterator<FileListItem> iterator = docList.iterator();
			while (iterator.hasNext()) {
				FileListItem item = iterator.next();
				if (item.guidFile.equals(guidFile)) {
					item.fileDisplayName = wszFileDisaplayName;
					sort();
					break;
				}
			}
		}
	}

	/**
	 * No re-sort follows because the comparator ignores the parent guid.
	 */
	public static void moveDir(String guidFile, String guidParent, long result) {
		if (result == 0 && !TextUtils.isEmpty(guidFile) && !TextUtils.isEmpty(guidParent)) {
			Iterator<FileListItem> iterator = docList.iterator();
			while (iterator.hasNext()) {
				FileListItem item = iterator.next();
				if (item.guidFile.equals(guidFile)) {
					item.guidParent = guidParent;
					break;
				}
			}
		}
	}

	/**
	 * Returns the first root-type entry under the fixed parent guid, or that parent guid itself
	 * when none exists.
	 */
	public static String getRootDirGuid() {
		Iterator<FileListItem> iterator = docList.iterator();
		while (iterator.hasNext()) {
			FileListItem item = iterator.next();
			if (item.guidParent.equals(ROOT_DIR_PARENT_GUID) && item.fileType == FILE_TYPE_ROOT_DIR) {
				return item.guidFile;
			}
		}
		return ROOT_DIR_PARENT_GUID;
	}

	/**
	 * An empty parent guid returns null, not an empty list.
	 */
	public static ArrayList<FileListItem> getCurDocList(String parentGuid) {
		if (TextUtils.isEmpty(parentGuid)) {
			return null;
		} else {
			curDocList.clear();
			Iterator<FileListItem> iterator = docList.iterator();
			while (iterator.hasNext()) {
				FileListItem item = iterator.next();
				if (parentGuid.equals(item.guidParent)) {
					curDocList.add(item);
				}
			}
			return curDocList;
		}
	}

	public static FileListItem getFileListItem(String guid) {
		Iterator<FileListItem> iterator = docList.iterator();
		while (iterator.hasNext()) {
			FileListItem item = iterator.next();
			if (item.guidFile.equals(guid)) {
				return item;
			}
		}
		return null;
	}

	public static ArrayList<FileListItem> getTotalFileList() {
		return docList;
	}

	/**
	 * Folders come first; null names go last; names starting with a special character follow plain
	 * ones; the rest compare lowercased through a Chinese-locale collator. For example, folder "z"
	 * precedes file "a", and file "b" precedes file "#a".
	 */
	private static void sort() {
		Collections.sort(docList, new Comparator<FileListItem>() {

			Collator collator = Collator.getInstance(Locale.CHINA);

			@Override
			public int compare(FileListItem lhs, FileListItem rhs) {
				int result = -1;
				// Only type 0 counts as a folder, so a root folder of type 4 sorts among the
				// files.
				if (lhs.fileType != FILE_TYPE_DIR && rhs.fileType == FILE_TYPE_DIR) { // lhs是文件，rhs是文件夹，文件排在后面
					result = 1;
				} else if (lhs.fileType == FILE_TYPE_DIR && rhs.fileType != FILE_TYPE_DIR) { // lhs是文件夹，rhs是文件，文件夹排在前面
					result = -1;
				} else {
					if (lhs.fileDisplayName == null) { // lhs名称为空，排在后面
						result = rhs.fileDisplayName == null ? 0 : 1;
					} else if (rhs.fileDisplayName == null) { // rhs名称为空，lhs排在前面
						result = -1;
					} else {
						boolean lhsSpecial = lhs.fileDisplayName.length() > 0 && isSpecialChar(lhs.fileDisplayName.substring(0, 1));
						boolean rhsSpecial = rhs.fileDisplayName.length() > 0 && isSpecialChar(rhs.fileDisplayName.substring(0, 1));
						if (lhsSpecial && !rhsSpecial) { // lhs以特殊字符开头，rhs不是，lhs排在后面
							result = 1;
						} else if (!lhsSpecial && rhsSpecial) { // rhs以特殊字符开头，lhs不是，lhs排在前面
							result = -1;
						} else {
							CollationKey lhsKey = collator.getCollationKey(lhs.fileDisplayName.toLowerCase());
							CollationKey rhsKey = collator.getCollationKey(rhs.fileDisplayName.toLowerCase());
							result = lhsKey.compareTo(rhsKey);
						}
					}
				}
				return result;
			}
		});
	}

}
