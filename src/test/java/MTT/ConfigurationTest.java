/*
 * Round-trips a Configuration through its file. Saving and then loading into a fresh object gives
 * back the paths and the single tool, while a line with no '=' makes load throw IOException.
 */
package MTT;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import org.junit.Test;

public class ConfigurationTest {

	@Test
	public void savedSettingsLoadBack() throws IOException {
		Configuration config = new Configuration();
		config.configFile = File.createTempFile("MTT", ".cfg");
		config.localMaude = "/usr/bin/maude";
		config.localFullMaude = "stubs/fullmaude.maude";
		config.localMttTransf = "stubs/mtttransf.maude";
		Tool tool = new Tool("prover", "stubs/prover");
		tool.setIsAvailable(true);
		config.tools.add(tool);
		config.save();

		Configuration loaded = new Configuration();
		loaded.configFile = config.configFile;
		loaded.load();
		assertEquals("/usr/bin/maude", loaded.localMaude);
		assertEquals("stubs/fullmaude.maude", loaded.localFullMaude);
		assertEquals("stubs/mtttransf.maude", loaded.localMttTransf);
		assertEquals(1, loaded.tools.size());
		Tool back = loaded.tools.get(0);
		assertEquals("prover", back.getName());
		assertEquals("stubs/prover", back.getPath());
		assertEquals("http://", back.getUrlWS());
		assertTrue(back.isAvailable && !back.isWS);
		config.configFile.delete();
	}

	@Test(expected = IOException.class)
	public void malformedFileIsRefused() throws IOException {
		Configuration config = new Configuration();
		config.configFile = File.createTempFile("MTT", ".cfg");
		config.configFile.deleteOnExit();
		FileWriter file = new FileWriter(config.configFile);
		// The second line has a key but no '=' or value, and load refuses it with IOException.
		file.write("localMaude=maude\nlocalFullMaude\n");
		file.close();
		config.load();
	}
}
