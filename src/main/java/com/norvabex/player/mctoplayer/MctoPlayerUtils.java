/*
 * Static probes of what the device supports for audio effects and MediaCodec decoding. Each
 * MediaCodec probe runs only on SDK 16 and above. It walks MediaCodecList, skips encoders, and
 * matches MIME types and, for the resolution checks, AVC profile levels. Four of the five probes
 * exclude codecs whose name contains OMX.google. The probes cache their answer in a static
 * tri-state int, so the codec list is scanned at most once per process.
 */
package com.norvabex.player.mctoplayer;

import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.audiofx.AudioEffect;
import android.os.Build;

import java.util.Vector;

public class MctoPlayerUtils{

	/**
	 * Cache states: -1 means not probed yet, 0 means probed with no match or a failed probe, and 1
	 * means supported.
	 */
	private static int ddp_supported = -1;
	private static int mc_supported = -1;
	private static int mc_1080p_supported = -1;
	private static int mc_4k_supported = -1;
	private static int mc_hevc_supported = -1;
	
	/**
	 * Not cached, so the audio effect list is queried again on every call. It returns true on the
	 * first effect whose implementor contains the Dolby Laboratories text. Any Throwable is
	 * printed and the method returns false.
	 */
	public static boolean IsDolbyAudioPostprocessingSupported()
	{
		boolean bAudioProcessingSupported = false;
		if (Build.VERSION.SDK_INT >= 9) {
			try {
				if (AudioEffect.queryEffects() != null) {
					for (AudioEffect.Descriptor descriptor : AudioEffect
							.queryEffects()) {
						if (descriptor != null && descriptor.implementor != null) {
							if (descriptor.implementor.contains("Dolby Laboratories")) {
								bAudioProcessingSupported = true;
								break;
							}
						}
					}
				}
			} catch (Throwable t) {
				t.printStackTrace();
			}
		}
		return bAudioProcessingSupported;
	}
	public static boolean IsDolbySupported(){
		boolean dolby_support = false;
		if(Build.VERSION.SDK_INT >= 16)
		{
			// The cache is set to 0 before scanning, so an exception partway through leaves the
			// answer false and it is never rescanned.
			if(ddp_supported == -1)
			{
				ddp_supported = 0;
				try
				{
					int number_codecs = MediaCodecList.getCodecCount();
					// The loop stops once a match sets the cache to 1.
					for(int i = 0; i < number_codecs && ddp_supported != 1; i++)
					{
						MediaCodecInfo codec_info = MediaCodecList.getCodecInfoAt(i); 
						String[] types = codec_info.getSupportedTypes();
						if(codec_info.isEncoder())
							continue;
						for(String mime_type : types)
						{
							// The audio/eac3 and audio/ec3 MIME types match, and here codecs are
							// not filtered by name.
							if(mime_type.equals("audio/eac3")||mime_type.equals("audio/ec3"))
							{
								ddp_supported = 1;
								break;
							}
						}
					}
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
			}
			dolby_support = (ddp_supported == 1);
		}
		return dolby_support;
	}
	public static boolean IsMediacodecSupported(){
		boolean mc_ok = false;
		if(Build.VERSION.SDK_INT >= 16)
		{
			if(mc_supported == -1)
			{
				mc_supported = 0;
				try
				{
					int number_codecs = MediaCodecList.getCodecCount();
					for(int i = 0; i < number_codecs && mc_supported == 0; i++)
					{
						MediaCodecInfo codec_info = MediaCodecList.getCodecInfoAt(i); 
						String[] types = codec_info.getSupportedTypes();
						if(codec_info.isEncoder())
							continue;
						for(String mime_type : types)
						{
							// Only a decoder that lists video/avc and whose name does not contain
							// OMX.google counts.
							if(mime_type.equals("video/avc") && !codec_info.getName().contains("OMX.google"))
							{
								mc_supported = 1;
								break;
							}
						}
					}
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
			}
			mc_ok = (mc_supported == 1);
		}
		return mc_ok;
	}
	public static boolean IsMediacodec1080PSupported(){
		boolean mc_ok = false;
		if(Build.VERSION.SDK_INT >= 16)
		{
			if(mc_1080p_supported == -1)
			{
				mc_1080p_supported = 0;
				try
				{
					int number_codecs = MediaCodecList.getCodecCount();
					for(int i = 0; i < number_codecs && mc_1080p_supported == 0; i++)
					{
						MediaCodecInfo codec_info = MediaCodecList.getCodecInfoAt(i); 
						String[] types = codec_info.getSupportedTypes();
						if(codec_info.isEncoder())
							continue;
						for(String mime_type : types)
						{
							if(mime_type.equals("video/avc") && !codec_info.getName().contains("OMX.google"))
							{
								MediaCodecInfo.CodecCapabilities caps = codec_info.getCapabilitiesForType(mime_type);
								MediaCodecInfo.CodecProfileLevel[] levels = caps.profileLevels;
								for(MediaCodecInfo.CodecProfileLevel level : levels)
								{
									// AVC level constants grow with the level, so >= accepts
									// AVCLevel4 or higher. A codec listing AVCLevel31 and
									// AVCLevel41 passes because of AVCLevel41.
									if(level.level >= MediaCodecInfo.CodecProfileLevel.AVCLevel4)
									{
										mc_1080p_supported = 1;
										break;
									}
								}
								// Leaves the MIME loop once a qualifying level is found; the outer
								// loop condition then ends the scan.
								if(mc_1080p_supported != 0)
									break;
							}
							
						}
					}
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
			}
			mc_ok = (mc_1080p_supported == 1);
		}
		return mc_ok;
	}
	public static boolean IsMediacodec4kSupported(){
		boolean mc_ok = false;
		if(Build.VERSION.SDK_INT >= 16)
		{
			if(mc_4k_supported == -1)
			{
				mc_4k_supported = 0;
				try
				{
					int number_codecs = MediaCodecList.getCodecCount();
					for(int i = 0; i < number_codecs && mc_4k_supported == 0; i++)
					{
						MediaCodecInfo codec_info = MediaCodecList.getCodecInfoAt(i); 
						String[] types = codec_info.getSupportedTypes();
						if(codec_info.isEncoder())
							continue;
						for(String mime_type : types)
						{
							if(mime_type.equals("video/avc") && !codec_info.getName().contains("OMX.google"))
							{
								MediaCodecInfo.CodecCapabilities caps = codec_info.getCapabilitiesForType(mime_type);
								MediaCodecInfo.CodecProfileLevel[] levels = caps.profileLevels;
								for(MediaCodecInfo.CodecProfileLevel level : levels)
								{
									// Same scan as the 1080P check, also on video/avc, but it
									// requires AVCLevel51 or higher.
									if(level.level >= MediaCodecInfo.CodecProfileLevel.AVCLevel51)
									{
										mc_4k_supported = 1;
										break;
									}
								}
								if(mc_4k_supported != 0)
									break;
							}
						}
					}
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
			}
			mc_ok = (mc_4k_supported == 1);
		}
		return mc_ok;
	}
	public static boolean IsMediacodecHEVCSupported(){
		boolean mc_ok = false;
		if(Build.VERSION.SDK_INT >= 16)
		{
			if(mc_hevc_supported == -1)
			{
				mc_hevc_supported = 0;
				try
				{
					int number_codecs = MediaCodecList.getCodecCount();
					for(int i = 0; i < number_codecs && mc_hevc_supported == 0; i++)
					{
						MediaCodecInfo codec_info = MediaCodecList.getCodecInfoAt(i); 
						String[] types = codec_info.getSupportedTypes();
						if(codec_info.isEncoder())
							continue;
						for(String mime_type : types)
						{
							// Matches video/hevc decoders, with the same OMX.google exclusion.
							if(mime_type.equals("video/hevc") && !codec_info.getName().contains("OMX.google"))
							{
								mc_hevc_supported = 1;
								break;
							}
							if(mc_hevc_supported != 0)
								break;
						}
					}
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
			}
			mc_ok = (mc_hevc_supported == 1);
		}
		return mc_ok;
	}
	/**
	 * Not cached; each call rebuilds the list. Below SDK 16 the list is empty.
	 */
	public static Vector<String> GetMediacodecList(){
		Vector<String> list;
		if(Build.VERSION.SDK_INT < 16)
			list = new Vector<String>();
		else
		{
			list = new Vector<String>();
			try
			{
				int number_codecs = MediaCodecList.getCodecCount();
				for(int i = 0; i < number_codecs; i++)
				{
					MediaCodecInfo codec_info = MediaCodecList.getCodecInfoAt(i); 
					String[] types = codec_info.getSupportedTypes();
					if(codec_info.isEncoder())
						continue;
					if(!codec_info.getName().contains("OMX.google"))
					{
						for(String mime_type : types)
						{
							// Each entry is the codec name, then the MIME type, then every profile
							// and level in hex. For example, codec c with video/avc, profile 1 and
							// level 512 gives "c[video/avc levels:<Profile:1 Level:200>]".
							String mc_info = codec_info.getName() + "[" + mime_type + " levels:";
							MediaCodecInfo.CodecCapabilities caps = codec_info.getCapabilitiesForType(mime_type);
							MediaCodecInfo.CodecProfileLevel[] levels = caps.profileLevels;
							for(MediaCodecInfo.CodecProfileLevel level : levels)
							{
								mc_info += "<Profile:" + Integer.toHexString(level.profile) + " Level:" + Integer.toHexString(level.level) +">";
							}
							mc_info += "]";
							list.add(mc_info);
						}
					}
				}
			}
			catch(Exception e)
			{
				// An exception stops the scan, and the entries collected so far are still
				// returned.
				e.printStackTrace();
			}
		}
		return list;
	}
}
