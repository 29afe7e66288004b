/*
 * Runs the DMS adapter end to end against a DmsHost built from the demo listing with user DEMO and
 * password Secret1. Before each test a new host is started, a connection made, the "demo" database
 * manager obtained and all its areas opened for update; after each test the connection is closed,
 * then the host. The helpers store customers (record type 1) and orders (record type 2) and link
 * each order to its owner. The tests cover connecting, store and fetch by CALC key and by database
 * key, set and area walks, local transactions, not-found errors and bad item values.
 */
package com.fenrenix.os2200.dms;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fenrenix.os2200.dms.custom.demo.Customer;
import com.fenrenix.os2200.dms.custom.demo.Orders;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.resource.spi.LocalTransaction;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import stubs.dmshost.DmsHost;

/** The adapter's jobs against the stand-in host, with the demo database's generated classes. */
class DMSJobsTest {

	private DmsHost host;
	private DMSConnection connection;
	private DMSDatabaseManager database;

	@BeforeEach
	void connect() throws Exception {
		// The host accepts only this user and password, so factory("wrong") in connectAndImpart
		// fails at getConnection.
		host = new DmsHost(new File(getClass().getResource("/demo-listing.xml").toURI()), "DEMO", "Secret1");
		connection = factory("Secret1").getConnection();
		database = connection.getDatabaseManager("demo");
		database.openAllAreas(DMSDatabaseManager.USAGEMODE_UPDATE);
	}

	@AfterEach
	void close() throws Exception {
		connection.close();
		host.close();
	}

	private DMSConnectionFactory factory(String password) throws DMSException {
		return DMSResourceAdapter.createConnectionFactory(Map.of(DMSResourceAdapter.DMS_SERVER_NAME, "localhost",
				DMSResourceAdapter.DMS_PORT_NUMBER, Integer.toString(host.getPort()),
				DMSResourceAdapter.DMS_USER_NAME, "DEMO", DMSResourceAdapter.DMS_PASSWORD, password));
	}

	private Customer customer(int number) throws DMSException {
		Customer customer = (Customer) database.createRecord(1);
		customer.setCustNo(number);
		customer.setCustName("C" + number);
		customer.store();
		return customer;
	}

	private Orders order(int number, Customer owner) throws DMSException {
		Orders order = (Orders) database.createRecord(2);
		order.setOrderNo(number);
		order.setQuantity((short) number);
		order.store();
		// The order is stored first, so it has a database key before it is inserted into the
		// owner's order set.
		owner.getCustOrders().insertRecord((DMSRecord) order);
		return order;
	}

	@Test
	void connectAndImpart() throws Exception {
		// After setup the DMCA command sequence number is 2; a wrong password fails at
		// getConnection, and any database name other than "demo" fails at getDatabaseManager.
		assertEquals(2, database.getDMCA().getCommandSequenceNumber());
		assertThrows(DMSException.class, () -> factory("wrong").getConnection());
		assertThrows(DMSException.class, () -> connection.getDatabaseManager("other"));
	}

	@Test
	void storeAndFetchByKey() throws Exception {
		Customer stored = (Customer) database.createRecord(1);
		stored.setCustNo(42);
		stored.setCustName("ACME");
		stored.setBalance(new BigDecimal("-12.50"));
		// The address is a nested group, and setPhone(2, ...) sets occurrence 2 of phone; both are
		// read back after the fetch.
		stored.getAddress().setZip(12345);
		stored.setPhone(2, "555-0100");
		stored.store();
		Customer byCalc = (Customer) database.getRecord(1, Customer.I_CUST_NO, 42);
		assertEquals("ACME", byCalc.getCustName());
		assertEquals(new BigDecimal("-12.50"), byCalc.getBalance());
		assertEquals(12345, byCalc.getAddress().getZip());
		assertEquals("555-0100", byCalc.getPhone(2));
		// Fetching by CALC key returns the same database key that store gave, and fetching by that
		// key returns customer 42.
		assertEquals(byCalc.getDatabaseKey().getDatabaseKey(), stored.getDatabaseKey().getDatabaseKey());
		assertEquals(42, ((Customer) database.getRecord(stored.getDatabaseKey())).getCustNo());
	}

	@Test
	void walkAreaAndSet() throws Exception {
		Customer owner = customer(1);
		order(11, owner);
		order(12, owner);
		customer(2);
		List<Integer> members = new ArrayList<>();
		DMSRecordSet set = ((Customer) database.getRecord(1, Customer.I_CUST_NO, 1)).getCustOrders();
		// Members come back in insertion order, 11 then 12; customer 2 owns no orders and does not
		// appear.
		while (set.nextRecord()) {
			members.add(((Orders) set.getSelectedRecord()).getOrderNo());
		}
		assertEquals(List.of(11, 12), members);
		assertEquals(1, ((Customer) set.getOwnerRecord()).getCustNo());
		int records = 0;
		for (DMSArea area = database.getArea(1); area.nextRecord(); records++) {
			assertEquals("CUSTOMER-AREA", area.getSelectedRecord().getDatabaseKey().getAreaName());
		}
		// Both customers and both orders are in area 1, which is named CUSTOMER-AREA, so the walk
		// counts 4 records.
		assertEquals(4, records);
	}

	@Test
	void localTransactionCommitAndRollback() throws Exception {
		LocalTransaction transaction = connection.getLocalTransaction();
		transaction.begin();
		customer(50);
		transaction.commit();
		transaction.begin();
		customer(51);
		order(52, (Customer) database.getRecord(1, Customer.I_CUST_NO, 50));
		transaction.rollback();
		// Rollback undoes customer 51, order 52 and its insertion, so committed customer 50 is
		// left with an empty set.
		assertTrue(((Customer) database.getRecord(1, Customer.I_CUST_NO, 50)).getCustOrders().isEmpty());
		assertThrows(DMSRecordNotFoundException.class, () -> database.getRecord(1, Customer.I_CUST_NO, 51));
	}

	@Test
	void recordNotFound() throws Exception {
		DMSRecordNotFoundException e = assertThrows(DMSRecordNotFoundException.class,
				() -> database.getRecord(1, Customer.I_CUST_NO, 999));
		// The not-found exception carries DMS error code 13, and the set of a new customer has no
		// first member.
		assertEquals(13, e.getErrorCode());
		assertFalse(customer(1).getCustOrders().firstRecord());
	}

	@Test
	void badItemValue() throws Exception {
		Orders order = (Orders) database.createRecord(2);
		order.setOrderNo(5);
		order.store();
		Orders fetched = (Orders) database.getRecord(order.getDatabaseKey());
		// Quantity was never set on this order, so reading it as a short throws and reports
		// short.class; setting amount and calling modify still work.
		DMSItemValueException e = assertThrows(DMSItemValueException.class, fetched::getQuantity);
		assertEquals(short.class, e.getItemJavaType());
		fetched.setAmount(BigDecimal.ONE);
		fetched.modify();
		assertEquals(BigDecimal.ONE, ((Orders) database.getRecord(order.getDatabaseKey())).getAmount());
	}
}
