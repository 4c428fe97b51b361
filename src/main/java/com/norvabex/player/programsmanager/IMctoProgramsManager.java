package com.norvabex.player.programsmanager;

import com.norvabex.player.mctoplayer.MctoPlayerMovieParams;
import com.norvabex.player.mctoplayer.MctoPlayerUserInfo;

/**
 * Manages a list of programs for preloading and playback; every call is sent to one native
 * instance.
 */
public interface IMctoProgramsManager {
    /**
     * Login to programs manager.
     * 
     * @param params is the user info.
     *            <ul>
     *            <li>user_type : is the type of user.
     *            <li>passport_cookie : the passport cookie.
     *            <li>passport_id : is the id of user.
     *            <li>user_mail : is an email based id.
     *            <li>extend_info : reserved for extend.
     *            </ul>
     * @throw exception if param is invalid
     */
    abstract public void Login(MctoPlayerUserInfo params) throws ProgramsManagerInvalidException;

    /**
     * Logout from programs manager.
     * 
     * @throw exception if param is invalid
     */
    abstract public void Logout() throws ProgramsManagerInvalidException;

    /**
     * Push a program to the back of programs manager.
     * 
     * @param params is program.
     *            <ul>
     *            <li>type : the movie type.
     *            <li>tvid : program id.
     *            <li>vid : program vid.
     *            <li>cupid_vvid
     *            <li>start_time : start position.
     *            <li>filename
     *            <li>is_charge
     *            <li>is_video_offline
     *            <li>vrs_param
     *            <li>vrs_vd_data
     *            <li>extend_info : reserved for extend.
     *            </ul>
     *            Bitstream and audio track settings are taken from
     *            player_movie_setting.
     * @throw exception if param is invalid
     */
    abstract public void PushBack(MctoPlayerMovieParams params) throws ProgramsManagerInvalidException;

    /**
     * Push a program to the front of programs manager.
     * 
     * @param params see PushBack
     * @throw exception if param is invalid
     */
    abstract public void PushFront(MctoPlayerMovieParams params) throws ProgramsManagerInvalidException;

    /**
     * Remove a program from programs manager list.
     * 
     * @param params see PushBack
     * @throw exception if param is invalid
     */
    abstract public void Delete(MctoPlayerMovieParams params) throws ProgramsManagerInvalidException;

    /**
     * Get current program manager's status.
     * 
     * @throw exception if param is invalid
     */
    abstract public String GetStatus() throws ProgramsManagerInvalidException;

    /**
     * Set the maximum number of sources that can be cached.
     * 
     * @param max : the maximum number of cached source.
     * @throw exception if param is invalid
     */
    abstract public void SetMax(int max) throws ProgramsManagerInvalidException;

    /**
     * Pause pre-load operation.
     * 
     * @throw exception if param is invalid
     */
    abstract public void PausePreLoad() throws ProgramsManagerInvalidException;

    /**
     * Resume pre-load operation.
     * 
     * @throw exception if param is invalid
     */
    abstract public void ResumePreLoad() throws ProgramsManagerInvalidException;
}
