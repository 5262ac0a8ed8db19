package net.ralrera.slenderman;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** Helpers of the tests: the main looper's clock, waiting for other threads, the stub server. */
final class TestSupport {

	private TestSupport() {
	}

	/** Runs the main looper frame by frame for ms of its clock. */
	static void runFrames(long ms) {
		for (long t = 0; t < ms; t += 16) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
		}
	}

	/** Idles the main looper until the condition holds, while other threads run; fails after 20 s. */
	static void waitUntil(BooleanSupplier condition) throws InterruptedException {
		long end = System.nanoTime() + 20_000_000_000L;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			assertTrue("timed out", System.nanoTime() < end);
			Thread.sleep(20);
		}
	}

	/**
	 * Lets the shadow media player open these raw resources of the app; like a device, it opens
	 * nothing else.
	 */
	static void mediaFor(Context context, int... rawIds) {
		for (int rawId : rawIds) {
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + context.getPackageName() + "/" + rawId),
					new ShadowMediaPlayer.MediaInfo(1000, 0));
		}
	}

	/** Serves the files of stubs/ on port 8765, as the README's command does. */
	static HttpServer startStubServer() throws Exception {
		Path root = Paths.get("stubs").toAbsolutePath();
		HttpServer server = HttpServer.create(new InetSocketAddress(8765), 0);
		server.createContext("/", exchange -> {
			Path file = root.resolve(exchange.getRequestURI().getPath().substring(1)).normalize();
			byte[] body = file.startsWith(root) && Files.isRegularFile(file) ? Files.readAllBytes(file) : null;
			exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
			if (body != null) {
				try (OutputStream out = exchange.getResponseBody()) {
					out.write(body);
				}
			}
			exchange.close();
		});
		server.start();
		return server;
	}
}
