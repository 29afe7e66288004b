/*
 * Shows one pass through the adapter: it starts a DmsHost, connects as DEMO, stores customer 42
 * and order 7, links them and commits. It then reads the customer by CALC key and walks its
 * orders. Next it stores customer 43 and rolls back, and the failed lookup shows the record is
 * gone. Last it prints the DMCA fields. The database and the connection are closed inside the try,
 * and the host closes when the try ends.
 */
package com.fenrenix.os2200.dms.example;

import com.fenrenix.os2200.dms.DMSConnection;
import com.fenrenix.os2200.dms.DMSDMCA;
import com.fenrenix.os2200.dms.DMSDatabaseManager;
import com.fenrenix.os2200.dms.DMSRecord;
import com.fenrenix.os2200.dms.DMSRecordNotFoundException;
import com.fenrenix.os2200.dms.DMSRecordSet;
import com.fenrenix.os2200.dms.DMSResourceAdapter;
import com.fenrenix.os2200.dms.custom.demo.Customer;
import com.fenrenix.os2200.dms.custom.demo.Orders;

import java.io.File;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import javax.resource.spi.LocalTransaction;

import stubs.dmshost.DmsHost;

/**
 * Example of the DMS resource adapter against the stand-in host. The build generated the demo
 * database's classes (com.fenrenix.os2200.dms.custom.demo) with the class builder from
 * src/test/resources/demo-listing.xml. Run from the project root:
 * mvn -B -q -f com.fenrenix.os2200.dms/pom.xml test-compile exec:java@example
 */
public final class DMSExample {

	private DMSExample() {
	}

	public static void main(String[] args) throws Exception {
		File listing = new File(DMSExample.class.getResource("/demo-listing.xml").toURI());
		// Try-with-resources closes the host only after the database and connection are closed at
		// the end of the block.
		try (DmsHost host = new DmsHost(listing, "DEMO", "Secret1")) {
			Map<Integer, String> properties = new HashMap<>();
			properties.put(DMSResourceAdapter.DMS_SERVER_NAME, "localhost");
			properties.put(DMSResourceAdapter.DMS_PORT_NUMBER, Integer.toString(host.getPort()));
			properties.put(DMSResourceAdapter.DMS_USER_NAME, "DEMO");
			properties.put(DMSResourceAdapter.DMS_PASSWORD, "Secret1");
			DMSConnection connection = DMSResourceAdapter.createConnectionFactory(properties).getConnection();
			LocalTransaction transaction = connection.getLocalTransaction();
			// The transaction begins before the database manager is obtained and its areas opened,
			// so everything up to commit belongs to it.
			transaction.begin();
			DMSDatabaseManager database = connection.getDatabaseManager("demo");
			database.openAllAreas(DMSDatabaseManager.USAGEMODE_UPDATE);

			Customer customer = (Customer) database.createRecord(1);
			customer.setCustNo(42);
			customer.setCustName("ACME Tools");
			customer.getAddress().setCity("Springfield");
			customer.store();
			Orders order = (Orders) database.createRecord(2);
			order.setOrderNo(7);
			order.setAmount(new BigDecimal("19.95"));
			order.setQuantity((short) 3);
			order.store();
			// Both records are stored before the order is inserted into customer 42's order set.
			customer.getCustOrders().insertRecord((DMSRecord) order);
			transaction.commit();
			System.out.println("Stored customer 42 and order 7, linked in set CUST-ORDERS, committed");

			// This read and the set walk run after commit, when no transaction is open.
			Customer found = (Customer) database.getRecord(1, Customer.I_CUST_NO, 42);
			System.out.println("Fetched by CALC key: " + found.getCustName() + ", " + found.getAddress().getCity()
					+ ", database key " + found.getDatabaseKey().getDatabaseKey());
			DMSRecordSet orders = found.getCustOrders();
			while (orders.nextRecord()) {
				Orders member = (Orders) orders.getSelectedRecord();
				System.out.println("  member order " + member.getOrderNo() + ": " + member.getQuantity() + " for "
						+ member.getAmount());
			}

			transaction.begin();
			Customer other = (Customer) database.createRecord(1);
			other.setCustNo(43);
			other.store();
			// Rollback undoes the store of customer 43, so the CALC lookup throws
			// DMSRecordNotFoundException and its message is printed; if the lookup succeeds
			// nothing is printed.
			transaction.rollback();
			try {
				database.getRecord(1, Customer.I_CUST_NO, 43);
			} catch (DMSRecordNotFoundException e) {
				System.out.println("Customer 43 rolled back: " + e);
			}

			// The DMCA is read after the failed lookup, so its error number and function belong to
			// the latest failure.
			DMSDMCA dmca = database.getDMCA();
			System.out.println("DMCA: area " + dmca.getAreaName() + ", record " + dmca.getRecordName() + ", page "
					+ dmca.getPageNumber() + ", command " + dmca.getCommandSequenceNumber() + ", last error "
					+ dmca.getErrorNumber() + " in task " + dmca.getErrorFunction() + ", DMR level "
					+ dmca.getDMRLevel());
			// The database manager is closed before its connection.
			database.close();
			connection.close();
		}
	}
}
