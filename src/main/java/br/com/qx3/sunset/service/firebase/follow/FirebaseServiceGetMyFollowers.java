/*
 * Turns each child of the node given by FollowUtils.getFollowsPath into a Follow and hands the
 * complete list to saveResult, which stores it and then broadcasts. initController must run first,
 * since saveResult relies on the ControllerFollow made there.
 */
package br.com.qx3.sunset.service.firebase.follow;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import br.com.qx3.sunset.controller.follow.ControllerFollow;
import br.com.qx3.sunset.model.follow.Follow;
import br.com.qx3.sunset.service.firebase.FirebaseServiceBase;
import br.com.qx3.sunset.utils.FirebaseUtils;
import br.com.qx3.sunset.utils.FollowUtils;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Watches what the signed-in user follows in the selected event. Every change replaces the stored
 * follows and broadcasts REFRESH_GET_FOLLOWERS.
 */
public class FirebaseServiceGetMyFollowers extends FirebaseServiceBase {

    private ControllerFollow controllerFollow;
    private List<Follow> follows;

    public FirebaseServiceGetMyFollowers() {
        super("FirebaseServiceGetMyFollowers");
    }

    @Override
    protected void initController() {
        controllerFollow = new ControllerFollow(context);
    }

    @Override
    protected void registerObserver() {
        FirebaseUtils.getFirebase(context).child(FollowUtils.getFollowsPath(context)).addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                // A new list per change, so an emptied node yields an empty list to save.
                follows = new ArrayList<>();
                for (DataSnapshot followSnapshot : snapshot.getChildren()) {
                    Follow follow = new Follow();
                    // The child key is the id of the followed item.
                    follow.parentId = followSnapshot.getKey();
                    // A missing child gives a null value, so the name or type stays null; a
                    // present value is cast straight to String.
                    follow.parentName = (String) followSnapshot.child("parentName").getValue();
                    follow.parentType = (String) followSnapshot.child("parentType").getValue();
                    follows.add(follow);
                }
                saveResult();
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

    @Override
    protected void saveResult() {
        // saveFollows receives the full current set of follows on every change.
        controllerFollow.saveFollows(follows);
        refreshView();
    }

    @Override
    protected void refreshView() {
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("REFRESH_GET_FOLLOWERS"));
    }
}
