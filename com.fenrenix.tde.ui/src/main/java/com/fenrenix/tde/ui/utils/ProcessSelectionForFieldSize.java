package com.fenrenix.tde.ui.utils;

import com.fenrenix.os2200.i18nSupport.Messages;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Computes the storage size of the COBOL data description entries in a selection, in OS 2200
 * words (36 bits), bytes (9 bits) or bits. A group's size is the sum of its subordinate items,
 * an OCCURS multiplies, a REDEFINES adds nothing to its group.
 */
public class ProcessSelectionForFieldSize {

	/** Entries that could not be read in the last run, or empty. */
	public String stat = ""; //$NON-NLS-1$

	/**
	 * Expands a repeat count in a PICTURE, e.g. "X(5)" becomes "XXXXX" and "S9(3)V99" becomes
	 * "S999V99", so every storage character is counted once.
	 */
	private static final Pattern REPEAT = Pattern.compile("(.)\\((\\d+)\\)"); //$NON-NLS-1$

	/** One data description entry. */
	private static class Entry {
		int level, occurs = 1, size;
		String name;
		boolean redefines, group = true;
		List<Entry> children = new ArrayList<Entry>();
	}

	/**
	 * @param selection the selected text
	 * @param unit 0 for words, 1 for bytes, 2 for bits
	 * @return one {field, size} row per entry, in the order of the selection
	 */
	public String[][] processSelection(String selection, int unit) {
		// Reset on every run, so it only ever lists entries from the current selection.
		stat = ""; //$NON-NLS-1$
		StringBuilder text = new StringBuilder();
		for (String line : selection.split("\r?\n")) { //$NON-NLS-1$
			// Fixed format with sequence numbers: columns 1-6, then the indicator in column 7.
			if (line.length() > 6 && line.substring(0, 6).matches("[0-9]{6}")) //$NON-NLS-1$
				line = line.charAt(6) == '*' || line.charAt(6) == '/' ? "" : line.substring(7); //$NON-NLS-1$
			// After the sequence area is cut off, a line whose first non-blank character is "*" is
			// still a comment line.
			if (!line.trim().startsWith("*")) //$NON-NLS-1$
				text.append(line).append(' ');
		}
		List<Entry> entries = new ArrayList<Entry>();
		StringBuilder errors = new StringBuilder();
		// An entry ends at a period followed by white space or the end of the text. The period in
		// a picture such as 9(3).99 therefore does not split the entry.
		for (String source : text.toString().split("\\.(\\s+|$)")) { //$NON-NLS-1$
			if (source.trim().length() == 0)
				continue;
			Entry entry = parse(source.trim().toUpperCase().split("\\s+")); //$NON-NLS-1$
			if (entry == null)
				errors.append("\n\t").append(source.trim()); //$NON-NLS-1$
			else if (entry.level != 66 && entry.level != 88)
				entries.add(entry);
		}
		if (errors.length() > 0)
			stat = Messages.getString("FieldSizeDialog.6") + errors; //$NON-NLS-1$
		// Nest each entry under the nearest earlier entry of a lower level.
		List<Entry> stack = new ArrayList<Entry>();
		for (Entry entry : entries) {
			// An entry closes every open entry of the same or a deeper level. A new 01, for
			// example, empties the stack and starts a new root.
			while (!stack.isEmpty() && stack.get(stack.size() - 1).level >= entry.level)
				stack.remove(stack.size() - 1);
			if (!stack.isEmpty())
				stack.get(stack.size() - 1).children.add(entry);
			stack.add(entry);
		}
		String[][] rows = new String[entries.size()][];
		for (int i = 0; i < rows.length; i++) {
			Entry entry = entries.get(i);
			rows[i] = new String[] { entry.level + " " + entry.name, format(total(entry), unit) }; //$NON-NLS-1$
		}
		return rows;
	}

	/** The entry's size in bytes, OCCURS included. */
	private int total(Entry entry) {
		int size = entry.size;
		if (entry.group)
			for (Entry child : entry.children)
				size += child.redefines ? 0 : total(child);
		// Example: a group holding two PIC X(3) items with OCCURS 4 gives (3 + 3) * 4 = 24 bytes.
		return size * entry.occurs;
	}

	private static String format(int bytes, int unit) {
		if (unit == 0)
			return bytes % 4 == 0 ? String.valueOf(bytes / 4) : String.format("%.2f", bytes / 4.0); //$NON-NLS-1$
		// Bits are 9 per byte, so 10 bytes gives 90.
		return String.valueOf(unit == 2 ? bytes * 9 : bytes);
	}

	/** Reads the level, name, PICTURE, USAGE, OCCURS and REDEFINES of an entry; null if no level. */
	private static Entry parse(String[] tokens) {
		Entry entry = new Entry();
		try {
			entry.level = Integer.parseInt(tokens[0]);
		} catch (NumberFormatException e) {
			return null;
		}
		int i = 1;
		// When the second token is a clause keyword, the entry has no name and is shown as FILLER.
		entry.name = tokens.length > 1 && tokens[1].matches("[A-Z0-9][A-Z0-9-]*") //$NON-NLS-1$
				&& !tokens[1].matches("PIC|PICTURE|USAGE|OCCURS|REDEFINES|COMP.*|BINARY|DISPLAY|INDEX|VALUE") //$NON-NLS-1$
				? tokens[i++] : "FILLER"; //$NON-NLS-1$
		String picture = null, usage = "DISPLAY"; //$NON-NLS-1$
		for (; i < tokens.length; i++) {
			String t = tokens[i];
			String next = i + 1 < tokens.length ? tokens[i + 1] : ""; //$NON-NLS-1$
			// Skips an optional IS, as in "PIC IS X(5)", but only when a token follows it.
			if (next.equals("IS") && i + 2 < tokens.length) { //$NON-NLS-1$
				i++;
				next = tokens[i + 1];
			}
			if (t.equals("PIC") || t.equals("PICTURE")) { //$NON-NLS-1$ //$NON-NLS-2$
				picture = next;
				i++;
			} else if (t.equals("OCCURS") && next.matches("\\d+")) { //$NON-NLS-1$ //$NON-NLS-2$
				entry.occurs = Integer.parseInt(next);
				i++;
			} else if (t.equals("REDEFINES")) { //$NON-NLS-1$
				entry.redefines = true;
				i++;
			} else if (t.equals("VALUE") || t.equals("VALUES")) { //$NON-NLS-1$ //$NON-NLS-2$
				// The rest of the entry is a literal, so no keyword is read from it.
				break;
			} else if (t.matches("COMP(UTATIONAL)?(-[0-9])?|BINARY|INDEX|PACKED-DECIMAL|DISPLAY")) { //$NON-NLS-1$
				usage = t.replace("COMPUTATIONAL", "COMP"); //$NON-NLS-1$ //$NON-NLS-2$
			}
		}
		// With no PICTURE and no usage of a fixed size, the entry is a group: its size is the sum
		// of its children, and its own size stays 0.
		if (picture == null && !usage.matches("COMP-1|COMP-2|INDEX")) //$NON-NLS-1$
			return entry; // a group item
		entry.group = false;
		Matcher m = REPEAT.matcher(picture == null ? "" : picture); //$NON-NLS-1$
		StringBuffer expanded = new StringBuffer();
		while (m.find())
			m.appendReplacement(expanded, m.group(1).repeat(Integer.parseInt(m.group(2))).replace("$", "\\$")); //$NON-NLS-1$ //$NON-NLS-2$
		m.appendTail(expanded);
		// S, V and P take no storage here. Example: S9(3)V99 leaves "99999", which is 5 characters
		// and 5 digits.
		String chars = expanded.toString().replaceAll("[SVP]", ""); //$NON-NLS-1$ //$NON-NLS-2$
		int digits = chars.replaceAll("[^9]", "").length(); //$NON-NLS-1$ //$NON-NLS-2$
		switch (usage) {
		case "COMP-1": case "INDEX": //$NON-NLS-1$ //$NON-NLS-2$
			entry.size = 4;
			break;
		case "COMP-2": //$NON-NLS-1$
			entry.size = 8;
			break;
		case "COMP": case "BINARY": //$NON-NLS-1$ //$NON-NLS-2$
			entry.size = digits <= 10 ? 4 : 8; // one 36-bit word holds ten digits
			break;
		case "COMP-3": case "PACKED-DECIMAL": //$NON-NLS-1$ //$NON-NLS-2$
			// Two digits per byte plus a sign half-byte, so 5 digits takes 3 bytes and 4 digits
			// also takes 3.
			entry.size = digits / 2 + 1;
			break;
		default:
			entry.size = chars.length();
		}
		return entry;
	}
}
