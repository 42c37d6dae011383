/*
 * Builds a Swing form for choosing a test case and hands the choices to the file transfer manager
 * singleton. Listeners keep strFrequency and strOperation matched to the two combo boxes, while
 * the two text fields are read only when Execute is pressed. ExecuteCommand packs the inputs into
 * a four-element argument array and turns a zero return into a success message and any other value
 * into an error message. Each change to an input resets the status label, so an old result is
 * never shown next to new choices.
 */
package com.client.test;

import com.serviceClient.KotakFileTransferManager;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class TestPanel extends JPanel {
	private static final long serialVersionUID = 1L;
	//Contains test cases
	private String strFrequency = "Endless";
	private String strOperation = "All";
	private final String strStartupDir = "./conf"; 


	JLabel lblFrequency = null;
	JComboBox comboFrequency = null;


	JLabel lblOperation = null;
	JComboBox comboOperation = null;


	JLabel lblFileName = null;
	JTextField txtFileName = null;


	JLabel lblConfigFilePath = null;
	JTextField txtConfigFilePath = null;

	JLabel lblStatus = null;

	public TestPanel()
	{
		lblFrequency = new JLabel("Frequency : ");
		String[] strFrequencyList =  {"Endless","Once"}; 
		comboFrequency = new JComboBox(strFrequencyList);
		// Must stay before addActionListener, because the listener dereferences lblStatus, which
		// is still null until later in the constructor.
		comboFrequency.setSelectedIndex(0);
		comboFrequency.addActionListener (new ActionListener () {
			public void actionPerformed(ActionEvent e) 
			{
				// Clears any earlier result as soon as the choice changes.
				lblStatus.setText("Status: ");
				JComboBox jcmbFrequency = (JComboBox) e.getSource();
				strFrequency = (String) jcmbFrequency.getSelectedItem();
			}
		});

		// No listener fired when index 0 was set, so the field is synced by hand, to "Endless".
		strFrequency = (String)comboFrequency.getSelectedItem();

		// Operation = All , DecryptOnly , EncryptOnly , EncryptAndUpload, DownloadOnly, DownloadAndDecrypt  
		lblOperation = new JLabel("Operation : ");
		String[] strOperationList =  {"All","EncryptOnly","DecryptOnly","EncryptAndUpload","DownloadAndDecrypt","DownloadOnly"}; 
		comboOperation = new JComboBox(strOperationList);
		comboOperation.setSelectedIndex(0);
		comboOperation.addActionListener (new ActionListener () {
			public void actionPerformed(ActionEvent e) 
			{
				lblStatus.setText("Status: ");
				JComboBox jcmbOperation = (JComboBox) e.getSource();
				strOperation = (String) jcmbOperation.getSelectedItem();
			}
		});

		// Same sync as for frequency, giving "All" at start.
		strOperation = (String)comboOperation.getSelectedItem();

		// File Name
		lblFileName = new JLabel("File Name : ");
		txtFileName = new JTextField(10);
		
		// Config File Path
		lblConfigFilePath = new JLabel("Config File Path : ");
		txtConfigFilePath = new JTextField(10);



		JButton cmdTest = new JButton("Execute");

		setBorder(BorderFactory.createTitledBorder("Choose Test Case"));

		lblFrequency.setBounds(10,20,100,21);
		comboFrequency.setBounds(120,20,200,21);
		add(lblFrequency);
		add(comboFrequency);


		lblOperation.setBounds(10,60,100,21);
		comboOperation.setBounds(120,60,200,21);
		add(lblOperation);
		add(comboOperation);

		lblFileName.setBounds(10,100,100,21);
		txtFileName.setBounds(120,100,200,21);
		add(lblFileName);
		add(txtFileName);
		// Typing in the field resets the status, just as the combo boxes do.
		txtFileName.addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent e) {
				lblStatus.setText("Status: ");
           }
        });


		lblConfigFilePath.setBounds(10,140,100,21);
		txtConfigFilePath.setBounds(120,140,200,21);
		add(lblConfigFilePath);
		add(txtConfigFilePath);
		txtConfigFilePath.addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent e) {
				lblStatus.setText("Status: ");
           }
        });

//Status
		lblStatus = new JLabel("Status: ");
		lblStatus.setBounds(10,180,100,21);
		add(lblStatus);


		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		add(buttonPanel, BorderLayout.SOUTH);
		buttonPanel.add(cmdTest);

		cmdTest.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent arg0)
			{
				// The message depends only on runCommand's return code: 0 means success, any other
				// value means an error.
				if(ExecuteCommand() == 0)
					lblStatus.setText("Status: Operation completed successfully"); 
				else
					lblStatus.setText("Status: Error occurred - refer KotakFileTransfer utility error log file");
			}
		});
	}

	private int ExecuteCommand() 
	{
		lblStatus.setText("Status: Operation started...");

		// The arguments are positional: config path, frequency, operation, file name. The text
		// fields are read here at click time rather than being tracked by listeners.
		String UtilArgs[] = new String[4];
		UtilArgs[0] = txtConfigFilePath.getText() ;
		UtilArgs[1] = strFrequency;
		UtilArgs[2] = strOperation;
		UtilArgs[3] = txtFileName.getText();

		//Call KotakFileTransfer Utility
		KotakFileTransferManager util = KotakFileTransferManager.getInstance();
		return util.runCommand(UtilArgs);
	}

	public static void main( String[] args )
	{
		JFrame frame = new JFrame("KotakFileTransfer Utility Test");
		// Closing the window ends the JVM with status 0, as EXIT_ON_CLOSE below also does.
		frame.addWindowListener(new WindowAdapter()
		{
			public void windowClosing(WindowEvent e)
			{
				System.exit(0);
			}
		});

		frame.setContentPane(new TestPanel());
		frame.setDefaultCloseOperation (JFrame.EXIT_ON_CLOSE);
		frame.setSize(400,200);
		frame.setVisible(true);
	}

}
