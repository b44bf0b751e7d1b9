package br.com.qx3.sunset.controller.follow;

import android.content.Context;

import br.com.qx3.sunset.controller.ControllerDefault;
import br.com.qx3.sunset.model.follow.Follow;

import java.util.List;

/**
 * The items the user follows, one row per parentId.
 */
public class ControllerFollow extends ControllerDefault {

    public ControllerFollow(Context context) {
        super(context);
    }

    /**
     * Null when the item is not followed.
     */
    public Follow getFollow(String parentId) {
        List<Follow> follows = Follow.find(Follow.class, "parent_id = ?", parentId);
        return follows != null && follows.size() > 0 ? follows.get(0) : null;
    }

    public void saveFollow(Follow follow) {
        deleteFollow(follow.parentId);
        follow.save();
    }

    public void deleteFollow(String parentId) {
        Follow.deleteAll(Follow.class, "parent_id = ?", parentId);
    }

    /**
     * Replaces every stored follow with the given ones.
     */
    public void saveFollows(List<Follow> follows) {
        Follow.deleteAll(Follow.class);
        for (Follow follow : follows) {
            follow.save();
        }
    }
}
