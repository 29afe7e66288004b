/*
 * Tests ClassBuilder.build by writing a small XML listing into a temporary directory and checking
 * the Java sources it generates there. The listing template has a version slot: with 1.0 the
 * sources appear under a package path built from the subschema name, and with 2.0 the build must
 * fail with the localized invalid-version message.
 */
package com.fenrenix.os2200.dms.classBuilder;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Generating a database's classes from a record listing. */
class ClassBuilderTest {

	/**
	 * One area (ID 3, name A), one record PART (ID 4) with item PART-NO (code 9), and one set
	 * PART-PARTS (ID 6) owning and holding PART; %s is the only format slot and takes the version.
	 */
	private static final String LISTING = "<listing version=\"%s\"><subschemaName>SHOP-DB</subschemaName>"
			+ "<subschemaFileName>SHOP</subschemaFileName><subschemaTimestamp>1</subschemaTimestamp><tipFile>0</tipFile>"
			+ "<area><areaID>3</areaID><areaName>A</areaName></area>"
			+ "<record><recordID>4</recordID><subschemaRecordName>PART</subschemaRecordName>"
			+ "<item><itemLevel>2</itemLevel><subschemaItemCode>9</subschemaItemCode>"
			+ "<subschemaItemName>PART-NO</subschemaItemName><javaType>long</javaType></item></record>"
			+ "<set><setID>6</setID><setName>PART-PARTS</setName><owner>PART</owner><member>PART</member>"
			+ "<insertion>MANUAL</insertion></set></listing>";

	private static File listing(Path dir, String version) throws Exception {
		return Files.writeString(dir.resolve("listing.xml"), String.format(LISTING, version)).toFile();
	}

	@Test
	void generatesTheDatabaseClasses(@TempDir Path dir) throws Exception {
		ClassBuilder.build(listing(dir, "1.0"), dir.toFile());
		// SHOP-DB becomes shop_db, lower-cased with the hyphen turned to an underscore, in both
		// the package path and the database class name.
		Path pkg = dir.resolve("com/fenrenix/os2200/dms/custom/shop_db");
		// Each check ties a listing value to generated code: set ID 6, record ID 4, area 3, item
		// code 9 and the set name behind removeFromPartParts.
		assertTrue(Files.readString(pkg.resolve("shop_db.java")).contains("S_PART_PARTS = 6;"));
		assertTrue(Files.readString(pkg.resolve("ObjectFactoryImpl.java")).contains("case 4: return PartImpl.class;"));
		assertTrue(Files.readString(pkg.resolve("DMSDatabaseInfoImpl.java")).contains("Map.entry(3, \"A\")"));
		assertTrue(Files.readString(pkg.resolve("Part.java")).contains("static final int I_PART_NO = 9;"));
		assertTrue(Files.readString(pkg.resolve("PartImpl.java")).contains("removeFromPartParts()"));
	}

	@Test
	void refusesAnotherListingVersion(@TempDir Path dir) throws Exception {
		// Any exception type passes; only its message is compared.
		Exception e = assertThrows(Exception.class, () -> ClassBuilder.build(listing(dir, "2.0"), dir.toFile()));
		assertEquals(ClassUtilities.getLocalizedMessage(ClassUtilities.INVALID_XML_VERSION, "2.0"), e.getMessage());
	}
}
