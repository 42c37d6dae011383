package com.client.test;

import static org.junit.Assert.*;

import com.serviceClient.KotakFileTransferManager;

import java.io.File;
import java.nio.file.Files;

import javax.swing.JButton;
import javax.swing.JPanel;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.mockftpserver.fake.FakeFtpServer;
import org.mockftpserver.fake.UserAccount;
import org.mockftpserver.fake.filesystem.DirectoryEntry;
import org.mockftpserver.fake.filesystem.FileEntry;
import org.mockftpserver.fake.filesystem.UnixFakeFileSystem;

public class TestPanelTest {
	@Rule
	public TemporaryFolder dir = new TemporaryFolder();
	FakeFtpServer server = new FakeFtpServer();
	UnixFakeFileSystem files = new UnixFakeFileSystem();
	File plain;
	File back;

	@Before
	public void setUp() throws Exception
	{
		files.add(new DirectoryEntry("/"));
		server.setFileSystem(files);
		server.addUserAccount(new UserAccount("user", "secret", "/"));
		server.setServerControlPort(0);
		server.start();
		plain = new File(dir.newFolder(), "pay.txt");
		back = new File(dir.getRoot(), "down/pay.txt");
		write(plain, "pay 100");
	}

	@After
	public void tearDown()
	{
		server.stop();
	}

	String config(String key) throws Exception
	{
		File conf = dir.newFile();
		write(conf, "url=ftp://user:secret@localhost:" + server.getServerControlPort() + "/\nkey=" + key
				+ "\ninterval=1\nuploadDir=" + plain.getParent() + "\ndownloadDir=" + back.getParent());
		return conf.getPath();
	}

	static void write(File file, String text) throws Exception
	{
		Files.write(file.toPath(), text.getBytes());
	}

	static String read(File file) throws Exception
	{
		return new String(Files.readAllBytes(file.toPath()));
	}

	int run(String conf, String operation, String name)
	{
		return KotakFileTransferManager.getInstance().runCommand(new String[] {conf, "Once", operation, name});
	}

	@Test
	public void executeRoundTripAndEmptyFileName() throws Exception
	{
		TestPanel panel = new TestPanel();
		panel.txtConfigFilePath.setText(config("k"));
		panel.comboFrequency.setSelectedItem("Once");
		panel.comboOperation.setSelectedItem("All");
		panel.txtFileName.setText("pay.txt");
		JButton execute = (JButton) ((JPanel) panel.getComponent(panel.getComponentCount() - 1)).getComponent(0);
		execute.doClick();
		assertEquals("Status: Operation completed successfully", panel.lblStatus.getText());
		assertEquals("pay 100", read(back));
		// on the server only IV, cipher text and GCM tag: 12 + 7 + 16 bytes
		assertEquals(35, ((FileEntry) files.getEntry("/pay.txt.enc")).getSize());

		File log = new File("KotakFileTransfer_error.log");
		long logged = log.length();
		panel.txtFileName.setText("");
		execute.doClick();
		assertEquals("Status: Error occurred - refer KotakFileTransfer utility error log file", panel.lblStatus.getText());
		assertTrue(log.length() > logged);
	}

	@Test
	public void operationsOnTheirOwn() throws Exception
	{
		String conf = config("k");
		assertEquals(0, run(conf, "EncryptOnly", "pay.txt"));
		assertFalse(files.exists("/pay.txt.enc"));
		assertEquals(0, run(conf, "EncryptAndUpload", "pay.txt"));
		assertTrue(files.exists("/pay.txt.enc"));
		assertEquals(0, run(conf, "DownloadOnly", "pay.txt"));
		assertFalse(back.exists());
		assertEquals(0, run(conf, "DecryptOnly", "pay.txt"));
		assertEquals("pay 100", read(back));
	}

	@Test
	public void wrongKeyAndMissingRemoteFileFail() throws Exception
	{
		assertEquals(0, run(config("k"), "EncryptAndUpload", "pay.txt"));
		assertEquals(1, run(config("other"), "DownloadAndDecrypt", "pay.txt"));
		assertFalse(back.exists());
		assertEquals(1, run(config("k"), "DownloadOnly", "none.txt"));
	}

	@Test
	public void endlessRepeatsUntilTheNextCommand() throws Exception
	{
		String conf = config("k");
		assertEquals(0, KotakFileTransferManager.getInstance().runCommand(new String[] {conf, "Endless", "All", "pay.txt"}));
		write(plain, "pay 200");
		for(int i = 0; i < 50 && !read(back).equals("pay 200"); i++)
			Thread.sleep(100);
		assertEquals("pay 200", read(back));
		assertEquals(0, run(conf, "EncryptOnly", "pay.txt"));
		write(plain, "pay 300");
		Thread.sleep(2500);
		assertEquals("pay 200", read(back));
	}
}
