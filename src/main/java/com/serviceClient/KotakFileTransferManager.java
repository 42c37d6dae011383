package com.serviceClient;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Date;
import java.util.Properties;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class KotakFileTransferManager {
	private static final KotakFileTransferManager instance = new KotakFileTransferManager();

	public static KotakFileTransferManager getInstance()
	{
		return instance;
	}

	/**
	 * args: config file path, frequency, operation, file name. Returns 0 on success; on failure
	 * the error is appended to KotakFileTransfer_error.log and 1 is returned.
	 */
	public synchronized int runCommand(String[] args)
	{
		try
		{
			Properties conf = new Properties();
			InputStream in = new FileInputStream(args[0]);
			conf.load(in);
			in.close();
			String operation = args[2];
			boolean all = operation.equals("All");
			File plain = new File(conf.getProperty("uploadDir"), args[3]);
			File encrypted = new File(plain + ".enc");
			File downloaded = new File(conf.getProperty("downloadDir"), args[3] + ".enc");
			URL remote = new URL(conf.getProperty("url") + args[3] + ".enc");
			byte[] key = MessageDigest.getInstance("SHA-256").digest(conf.getProperty("key").getBytes("UTF-8"));

			if(all || operation.contains("Encrypt"))
			{
				byte[] iv = new byte[12];
				new SecureRandom().nextBytes(iv);
				byte[] data = cipher(Cipher.ENCRYPT_MODE, key, iv).doFinal(Files.readAllBytes(plain.toPath()));
				OutputStream out = new FileOutputStream(encrypted);
				out.write(iv);
				out.write(data);
				out.close();
			}
			if(all || operation.contains("Upload"))
			{
				OutputStream out = remote.openConnection().getOutputStream();
				Files.copy(encrypted.toPath(), out);
				out.close();
			}
			if(all || operation.contains("Download"))
			{
				downloaded.getParentFile().mkdirs();
				InputStream download = remote.openStream();
				Files.copy(download, downloaded.toPath(), StandardCopyOption.REPLACE_EXISTING);
				download.close();
			}
			if(all || operation.contains("Decrypt"))
			{
				byte[] data = Files.readAllBytes(downloaded.toPath());
				Cipher decrypt = cipher(Cipher.DECRYPT_MODE, key, Arrays.copyOf(data, 12));
				Files.write(new File(conf.getProperty("downloadDir"), args[3]).toPath(), decrypt.doFinal(data, 12, data.length - 12));
			}
			return 0;
		}
		catch(Exception e)
		{
			try
			{
				PrintWriter log = new PrintWriter(new FileWriter("KotakFileTransfer_error.log", true));
				log.println(new Date() + " " + Arrays.toString(args));
				e.printStackTrace(log);
				log.close();
			}
			catch(Exception ignored)
			{
			}
			return 1;
		}
	}

	private static Cipher cipher(int mode, byte[] key, byte[] iv) throws Exception
	{
		Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
		cipher.init(mode, new SecretKeySpec(key, "AES"), new GCMParameterSpec(128, iv));
		return cipher;
	}
}
