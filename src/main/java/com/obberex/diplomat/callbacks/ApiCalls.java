/*
 * Static entry points that each build a request with RequestFactory and run it in a
 * ConnectWaitTask with a wrapping callback. deleteUser, addUser and updateUser show the busy
 * spinner first; their wrappers hide the dialog and show a toast on failure. loadRooms shows no
 * spinner, builds its request with createUserListRequest and wraps the listener in
 * LoadRoomsCallback. Each method returns once the task is started, and results come only through
 * the listener.
 */
package com.obberex.diplomat.callbacks;

import com.obberex.diplomat.DiplomatApplication;
import com.obberex.diplomat.callbacks2.MultiListener;
import com.obberex.diplomat.commands2.Message2;
import com.obberex.diplomat.commands2.RequestFactory;
import com.obberex.diplomat.async.ConnectWaitTask;
import com.obberex.diplomat.models.User;

public class ApiCalls {

	
	public static void deleteUser(int id, MultiListener callback) {
		DiplomatApplication.getInstance().getUiFlowController().showBusySpinner(null, null);
		Message2 deleteUserRequest = RequestFactory.createUserRemoveRequest(id);
		ConnectWaitTask deleteUserTask = new ConnectWaitTask(DiplomatApplication.getInstance(), deleteUserRequest, new DeleteUserCallback(callback));
		deleteUserTask.execute();
	}
	
	public static void addUser(User user, MultiListener callback) {
		DiplomatApplication.getInstance().getUiFlowController().showBusySpinner(null, null);
		Message2 addUserRequest = RequestFactory.createUserAddRequest(user);
		ConnectWaitTask addUserTask = new ConnectWaitTask(DiplomatApplication.getInstance(), addUserRequest, new AddUserCallback(callback));
		addUserTask.execute();
	}
	
	public static void updateUser(User user, MultiListener callback) {
		DiplomatApplication.getInstance().getUiFlowController().showBusySpinner(null, null);
		Message2 updateUserRequest = RequestFactory.createUserUpdateRequest(user);
		ConnectWaitTask updateUserTask = new ConnectWaitTask(DiplomatApplication.getInstance(), updateUserRequest, new UpdateUserCallback(callback));
		updateUserTask.execute();
	}
	
	/**
	 * With no spinner shown here, LoadRoomsCallback hides nothing and only forwards.
	 */
	public static void loadRooms(MultiListener callback) {
		Message2 roomsRequest = RequestFactory.createUserListRequest();
		ConnectWaitTask roomsTask = new ConnectWaitTask(DiplomatApplication.getInstance(), roomsRequest, new LoadRoomsCallback(callback));
		roomsTask.execute();
	}
}
