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
import java.util.Timer;
import java.util.TimerTask;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class KotakFileTransferManager {
	private static final KotakFileTransferManager instance = new KotakFileTransferManager();
	private Timer timer = null;

	public static KotakFileTransferManager getInstance()
	{
		return instance;
	}

	/**
	 * args: config file path, frequency, operation, file name. Returns 0 on success; on failure
	 * the error is appended to KotakFileTransfer_error.log and 1 is returned. After a successful
	 * Endless run the operation repeats every interval seconds in the background until a run fails
	 * or the next command starts.
	 */
	public synchronized int runCommand(String[] args)
	{
		if(timer != null)
			timer.cancel();
		timer = null;
		return execute(args, "Endless".equals(args[1]));
	}

	private int execute(final String[] args, boolean endless)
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
			if(endless)
			{
				final Timer repeat = new Timer(true);
				long interval = 1000 * Long.parseLong(conf.getProperty("interval"));
				repeat.schedule(new TimerTask()
				{
					public void run()
					{
						synchronized(KotakFileTransferManager.this)
						{
							// a run that waited here while the next command started must not go on
							if(timer == repeat && execute(args, false) != 0)
								repeat.cancel();
						}
					}
				}, interval, interval);
				timer = repeat;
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
