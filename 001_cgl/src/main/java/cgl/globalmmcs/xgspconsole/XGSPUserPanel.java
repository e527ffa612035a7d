package cgl.globalmmcs.xgspconsole;

import cgl.xgsp.messages.UserList;
import cgl.xgsp.messages.XGSPUser;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.logging.Logger;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JViewport;

/**
 * Shows one label per session participant in a scrolling list. A user ID appears at most once,
 * because userLabels is keyed by ID.
 */
public class XGSPUserPanel extends JPanel {

	private JPanel user_panel;
	private JScrollPane m_sp;
	private GridBagConstraints user_panel_constr;
	private ArrayList participants = new ArrayList();
	private Hashtable userLabels = new Hashtable();
	private static Logger logger = Logger.getLogger(XGSPUserPanel.class
			.getName());

	public XGSPUserPanel() {

		super();
		GridBagLayout layout = new GridBagLayout();
		user_panel_constr = new GridBagConstraints();

		user_panel = new JPanel();
		// Each row is given 20 pixels of height, and addUser and remUser keep the preferred height
		// at 20 times the row count so the scroll pane knows how far to scroll.
		user_panel.setPreferredSize(new Dimension(300, 20));
		user_panel.setLayout(layout);

		m_sp = new JScrollPane(user_panel);
		JViewport vp = m_sp.getViewport();
		vp.setViewSize(new Dimension(300, 200));
		vp.setMaximumSize(new Dimension(350, 300));
	}

	/**
	 * Callers place this scroll pane on screen, not this panel. The labels live in user_panel
	 * inside it.
	 */
	public Component getUserPanel() {
		return m_sp;
	}

	public void addUser(XGSPUser newUser) {
		String userID = newUser.getUserID();
		String userName = newUser.getUserName();

		// first check if this user is already in this session
		// if yes, just return
		if (userLabels.containsKey(userID))
			return;
		participants.add(newUser);

		JLabel userlabel = new JLabel("USERID: " + userID + " USER NAME: "
				+ userName);
		// After the add above this is never negative. The label goes in the row below the last
		// label shown (RELATIVE), so rows of users who left stay empty. For example, with three
		// users the height becomes 60.
		int user_panel_layout = participants.size() - 1;

		if (user_panel_layout >= 0) {
			add(user_panel, userlabel, user_panel_constr, 0,
					GridBagConstraints.RELATIVE, 1, 1);
			userLabels.put(userID, userlabel);
			logger.info("add user " + userID);
			user_panel.setPreferredSize(new Dimension(300,
					20 * (user_panel_layout + 1)));
			user_panel.revalidate(); // this lets scrollbars "see" new objects
		}
	}

	public void remUser(XGSPUser oldUser) {

		String userID = oldUser.getUserID();
		// user is not a participant
		if (!userLabels.containsKey(userID))
			return;

		// remove from participant list, by ID: the parsed user is another object
		for (Iterator it = participants.iterator(); it.hasNext();)
			if (((XGSPUser) it.next()).getUserID().equals(userID))
				it.remove();
		JLabel oldlabel = (JLabel) userLabels.get(userID); // remove from ui
		user_panel.remove(oldlabel);
		userLabels.remove(userID);
		logger.info("remove user " + userID);

		// When the last user leaves, the preferred height stays at its previous value.
		int user_panel_layout = participants.size() - 1;

		if (user_panel_layout >= 0)
			user_panel.setPreferredSize(new Dimension(300,
					20 * (user_panel_layout + 1)));
		user_panel.revalidate();

	}
	
	/**
	 * Repeated IDs in the list are skipped by addUser.
	 */
	public void addAllUsers(UserList users) {
		ArrayList mems=users.getUserList();
		for (int i=0;i<mems.size();i++){
			addUser((XGSPUser)mems.get(i));
		}
		
	}
	public void add(Container parent, Component component,
			GridBagConstraints gbc, int x, int y, int width, int height) {
		gbc.gridx = x;
		gbc.gridy = y;
		gbc.gridwidth = width;
		gbc.gridheight = height;
		// A weight of 1 in both directions lets the labels share any extra space equally.
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		gbc.fill = GridBagConstraints.BOTH;
		((GridBagLayout) parent.getLayout()).setConstraints(component, gbc);
		parent.add(component, gbc);
	}

}
