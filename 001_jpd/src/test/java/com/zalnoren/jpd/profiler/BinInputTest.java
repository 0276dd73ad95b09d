package com.zalnoren.jpd.profiler;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.lang.reflect.Proxy;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

/**
 * How the profiler reads what an agent sends first: the header decides what is supported, and a
 * stream it cannot read ends the session with an error.
 */
public class BinInputTest {
	/**
	 * Attaches the profiler's server to an agent that sends the bytes and closes, and returns what
	 * the server reports, up to the end of the session.
	 */
	static List<String> feed(byte[] stream) throws Exception {
		List<String> events = Collections.synchronizedList(new ArrayList<>());
		ProfilerListener listener = (ProfilerListener) Proxy.newProxyInstance(ProfilerListener.class.getClassLoader(),
				new Class[] { ProfilerListener.class }, (proxy, method, args) -> {
					if (method.getName().equals("profilerSupport")) events.add(Arrays.toString(args));
					if (method.getName().equals("profilerErrorMsg")) events.add(((Throwable) args[0]).getMessage());
					if (method.getName().equals("profilerStopped")) events.add("stopped");
					return null;
				});
		try (ServerSocket agent = new ServerSocket(0)) {
			new ProfilerServer(listener).start("localhost", agent.getLocalPort());
			try (Socket s = agent.accept()) {
				s.getOutputStream().write(stream);
			}
		}
		for (int i = 0; i < 100 && !events.contains("stopped"); i++) Thread.sleep(50);
		return events;
	}

	/** A header: the agent's name, the identifier size and a time stamp, then records. */
	static byte[] stream(String name, int idSize, int... recordBytes) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeBytes(name);
		out.writeByte(0);
		out.writeInt(idSize);
		out.writeLong(System.currentTimeMillis());
		for (int b : recordBytes) out.writeByte(b);
		return bytes.toByteArray();
	}

	@Test
	public void headerDecidesWhatTheAgentSupports() throws Exception {
		assertEquals(Arrays.asList("[true, true]", "stopped"), feed(stream("JAVA PROFILER AGENT 1.2", 4)));
		assertEquals(Arrays.asList("[false, true]", "stopped"), feed(stream("JAVA PROFILE 1.0.1", 4)));
		assertEquals(Arrays.asList("[false, false]", "stopped"), feed(stream("SOME OTHER AGENT", 4)));
		assertEquals(Arrays.asList("Old version of the profiler agent", "stopped"),
				feed(stream("JAVA PROFILER AGENT 1.1", 4)));
	}

	@Test
	public void unreadableRecordsEndTheSessionWithAnError() throws Exception {
		// a UTF8 record (tag 1, time, length 8) with 8-byte identifiers
		assertEquals(Arrays.asList("[true, true]", "Illegal identifier size: 8", "stopped"),
				feed(stream("JAVA PROFILER AGENT 1.2", 8, 1, 0, 0, 0, 0, 0, 0, 0, 8, 0, 0, 0, 0, 0, 0, 0, 1)));
		// an unknown tag
		assertEquals(Arrays.asList("[true, true]", "Illegal record type = 99", "stopped"),
				feed(stream("JAVA PROFILER AGENT 1.2", 4, 99, 0, 0, 0, 0, 0, 0, 0, 0)));
	}
}
